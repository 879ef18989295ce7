/*
 * Combines a local and a remote BusinessDataSource behind the same interface. Almost every call is
 * forwarded to the remote source with its arguments unchanged. The exceptions are saveLoginInfo,
 * which goes to the local source; the no-argument getDeviceList, which fills four nulls into its
 * overload; and the shorter login overloads, which reach the six-argument login. That login runs
 * three steps in order: a remote login, an update of the in-memory user id held by UserManager,
 * then a local save of the result. Apart from the context and the two sources, this class keeps no
 * state.
 */
package com.galdarix.uhome.goodair.data.source;

import android.content.Context;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.bean.AdvAddFunctionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ClassDeviceInfo;
import com.galdarix.uhome.goodair.data.bean.Curve;
import com.galdarix.uhome.goodair.data.bean.DeviceFilterStateResult;
import com.galdarix.uhome.goodair.data.bean.InProductSingleTypeResult;
import com.galdarix.uhome.goodair.data.bean.LoginResult;
import com.galdarix.uhome.goodair.data.bean.Room;
import com.galdarix.uhome.goodair.data.bean.SleepLineActiveInfo;
import com.galdarix.uhome.goodair.data.bean.TimingTask;
import com.galdarix.uhome.goodair.data.bean.UserBase;
import com.galdarix.uhome.goodair.devices.bean.ClassDevInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDevList;
import com.galdarix.uhome.goodair.utils.LoginType;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

public class BusinessRepository implements BusinessDataSource {

    /**
     * Used only to reach the UserManager singleton while handling a login result.
     */
    private final Context mContext;
    /**
     * Receives only saveLoginInfo, whether it is called directly or from the login chain.
     */
    private final BusinessDataSource mBusinessLocalDataSource;
    /**
     * Receives every other call, including updateToken.
     */
    private final BusinessDataSource mBusinessRemoteDataSource;

    public BusinessRepository(Context context,
                              BusinessDataSource businessLocalDataSource,
                              BusinessDataSource businessRemoteDataSource) {
        mContext = context;
        mBusinessLocalDataSource = businessLocalDataSource;
        mBusinessRemoteDataSource = businessRemoteDataSource;
    }

    /**
     * 绑定设备
     */
    @Override
    public Observable<BaseResult> bindDevice(ClassInfo classInfo, List<UpCloudDevice> devices) {
        // Both bind routes go straight to the remote source; this class adds nothing to either.
        return mBusinessRemoteDataSource.bindDevice(classInfo, devices);
    }

    /**
     * 绑定设备
     */
    @Override
    public Observable<BaseResult> bindDeviceUseUWS(ClassInfo classInfo, List<UpCloudDevice> devices) {
        return mBusinessRemoteDataSource.bindDeviceUseUWS(classInfo, devices);
    }


    /**
     * 取消睡眠曲线执行
     */

    @Override
    public Observable<String> cancelSleepLine(String deviceId, String sleepId) {

        return mBusinessRemoteDataSource.cancelSleepLine(deviceId, sleepId);
    }


    /**
     * 创建睡眠曲线
     */
    @Override
    public Observable<String> createSleepLine(Curve curve) {
        return mBusinessRemoteDataSource.createSleepLine(curve);
    }

    /**
     * 创建定时任务
     */
    @Override
    public Observable<String> createTimingTask(TimingTask timingTask) {
        return mBusinessRemoteDataSource.createTimingTask(timingTask);
    }


    /**
     * 注销
     */
    @Override
    public Observable<BaseResult> deleteAccount1(String userName) {
        // The argument is forwarded unchanged as the interface's userId parameter.
        return mBusinessRemoteDataSource.deleteAccount1(userName);
    }

    /**
     * 删除睡眠曲线
     */
    @Override
    public Observable<String> deleteSleepLine(String sleepId) {
        return mBusinessRemoteDataSource.deleteSleepLine(sleepId);
    }

    /**
     * 删除定时任务
     */
    @Override
    public Observable<String> deleteTimingTask(String id) {
        return mBusinessRemoteDataSource.deleteTimingTask(id);
    }

    /**
     * 执行睡眠曲线
     */
    @Override
    public Observable<String> execSleepLine(String deviceId, String sleepId) {

        return mBusinessRemoteDataSource.execSleepLine(deviceId, sleepId);
    }

    /**
     * 高级添加功能列表
     */
    @Override
    public Observable<AdvAddFunctionResult> getAdvAddFunctionList(String familyCode, String deviceCode, int from) {
        return mBusinessRemoteDataSource.getAdvAddFunctionList(familyCode, deviceCode, from);
    }

    /**
     * 查询设备滤芯状态
     */
    @Override
    public Observable<DeviceFilterStateResult> getDeviceFilterState(String deviceId) {
        return mBusinessRemoteDataSource.getDeviceFilterState(deviceId);
    }

    /**
     * 获取设备列表
     */
    @Override
    public Observable<List<ClassDeviceInfo>> getDeviceList() {
        // Delegates to this class's own four-argument overload, so the call still lands on the
        // remote source; what the nulls mean is decided by that source.
        return getDeviceList(null, null, null, null);
    }

    /**
     * 获取设备列表
     */
    @Override
    public Observable<List<ClassDeviceInfo>> getDeviceList(String familyAuth, String familyCode, String deviceCode, String subCode) {
        return mBusinessRemoteDataSource.getDeviceList(familyAuth, familyCode, deviceCode, subCode);
    }

    /**
     * 获取设备列表
     */

    @Override
    public Observable<List<ClassDevInfoPo>> getDeviceList(String familyAuth, String familyCode, String deviceCode, String subCode, boolean radarDev) {
        return mBusinessRemoteDataSource.getDeviceList(familyAuth, familyCode, deviceCode, subCode, radarDev);
    }

    /**
     * 获取设备执行列表
     */
    @Override
    public Observable<String> getGroupControlCommand(String groupId) {
        return mBusinessRemoteDataSource.getGroupControlCommand(groupId);
    }


    /**
     * 获取产品类型列表
     */
    @Override
    public Observable<String[]> getInProductTypeList() {
        return mBusinessRemoteDataSource.getInProductTypeList();
    }

    /**
     * 获取房间信息
     */
    @Override
    public Observable<List<Room>> getRooms() {
        return mBusinessRemoteDataSource.getRooms();
    }

    /**
     * 获取睡眠曲线执行状态
     */
    @Override
    public Observable<List<SleepLineActiveInfo>> getSleepActiveInfo(List<String> deviceIds) {
        return mBusinessRemoteDataSource.getSleepActiveInfo(deviceIds);
    }

    /**
     * 获取睡眠曲线
     */
    @Override
    public Observable<List<Curve>> getSleepLine(List<String> deviceIds) {
        return mBusinessRemoteDataSource.getSleepLine(deviceIds);
    }


    /**
     * 获取定时任务列表
     */
    @Override
    public Observable<List<TimingTask>> getTimingTask() {
        return mBusinessRemoteDataSource.getTimingTask();
    }

    /**
     * 获取用户偏好数据项
     */
    @Override
    public Observable<InProductSingleTypeResult> getUserProductTypeData(String singleType, String subType) {
        return mBusinessRemoteDataSource.getUserProductTypeData(singleType, subType);
    }


    /**
     * 登录
     */
    @Override
    public Observable<LoginResult> login(String phone, int phoneCountryCode, String verifyCode,
                                  String areaCode) {
        // Maps onto the six-argument login by position: phone becomes loginName, the fixed string
        // "password" fills the password slot, phoneCountryCode becomes accountType, channel is 0,
        // verifyCode becomes reqCode and areaCode becomes redirectUri. For example, login(p, 86,
        // "1234", "X") calls login(p, "password", 86, 0, "1234", "X").
        return login(phone, "password", phoneCountryCode, 0, verifyCode, areaCode);
    }

    /**
     * 登录
     */
    @Override
    public Observable<LoginResult> login(String loginName, String password) {
        // Sets accountType to 0 and leaves reqCode and redirectUri null; channel comes from
        // LoginType.getType(loginName), so the form of the login name decides which channel is
        // sent.
        return login(loginName, password, 0, LoginType.getType(loginName), null, null);
    }

    /**
     * 登录
     */
    @Override
    public Observable<LoginResult> login(String loginName, String password, int accountType, int channel, String reqCode, String redirectUri) {
        // flatMap runs only when the remote source emits a result; a remote error skips both the
        // user-id update and the local save and reaches the subscriber unchanged.
        return mBusinessRemoteDataSource.login(loginName, password, accountType, channel, reqCode, redirectUri).flatMap(new Func1<LoginResult, Observable<LoginResult>>() {
            @Override
            public Observable<LoginResult> call(LoginResult loginResult) {
                // Only activated results update the user and get saved; any other result is
                // emitted as it arrived.
                if (loginResult.isActivated()) {
                    // 更新 UserID
                    if (UserManager.getInstance(mContext).getAirUser().getUserBase() != null) {
                        UserManager.getInstance(mContext).getAirUser().getUserBase().setId(loginResult.getUserId());
                    } else {
                        UserBase userBase = new UserBase();
                        userBase.setId(loginResult.getUserId());
                        UserManager.getInstance(mContext).getAirUser().setUserBase(userBase);
                    }

                    // From here the login stream emits whatever the local save emits; the
                    // in-memory id is already set before that save is subscribed.
                    return saveLoginInfo(loginResult);
                }
                return Observable.just(loginResult);
            }
        });
    }


    /**
     * 刷新设备列表
     */
    @Override
    public Observable<List<ClassDevInfoPo>> refreshDeviceList() {
        return mBusinessRemoteDataSource.refreshDeviceList();
    }

    /**
     * 刷新设备列表(New)
     */
    @Override
    public Observable<DevicesInfoListResult> refreshDeviceListNew() {
        return mBusinessRemoteDataSource.refreshDeviceListNew();
    }

    /**
     * 保存登录信息操作
     */
    @Override
    public Observable<LoginResult> saveLoginInfo(LoginResult loginResult) {
        // The only call routed to the local source; login reaches it through the flatMap above.
        return mBusinessLocalDataSource.saveLoginInfo(loginResult);
    }

    /**
     * 保存单类产品用户偏好
     */
    @Override
    public Observable<BaseResult> saveUserProductTypeData(String singleType, String subType, String state, int valueType) {
        return mBusinessRemoteDataSource.saveUserProductTypeData(singleType, subType, state, valueType);
    }


    /**
     * 设置定时任务状态
     */
    @Override
    public Observable<String> setTimingTaskStatus(String taskId, boolean enable) {
        return mBusinessRemoteDataSource.setTimingTaskStatus(taskId, enable);
    }

    /**
     * 执行场景指令
     */
    @Override
    public Observable<BaseResult> smartSceneExecuteCommand(SmartSceneOpDevList smartSceneOpDevList) {
        return mBusinessRemoteDataSource.smartSceneExecuteCommand(smartSceneOpDevList);
    }

    /**
     * 删除绑定设备
     */
    @Override
    public Observable<BaseResult> unbindDevice(String deviceId) {

        return mBusinessRemoteDataSource.unbindDevice(deviceId);
    }

    /**
     * 更新设备房间信息
     */
    @Override
    public Observable<String> updateDevRoomInfo(String deviceId, String roomId, String roomName) {
        return mBusinessRemoteDataSource.updateDevRoomInfo(deviceId, roomId, roomName);
    }

    /**
     * 更新设备信息
     */
    @Override
    public Observable<BaseResult> updateDevice(String deviceId, UpCloudDeviceAttribute deviceAttribute, UpCloudDeviceLocation deviceLocation) {
        return mBusinessRemoteDataSource.updateDevice(deviceId, deviceAttribute, deviceLocation);
    }

    /**
     * 更新设备执行
     */
    @Override
    public Observable<BaseResult> updateGroupControlCommand(String groupId, String controlCommand) {
        return mBusinessRemoteDataSource.updateGroupControlCommand(groupId, controlCommand);
    }

    /**
     * 修改用户睡眠曲线
     */
    @Override
    public Observable<String> updateSleepLine(Curve curve) {
        return mBusinessRemoteDataSource.updateSleepLine(curve);
    }

    @Override
    public void updateToken(String token) {
        // Forwarded only to the remote source; the local source never receives the token.
        mBusinessRemoteDataSource.updateToken(token);
    }


}

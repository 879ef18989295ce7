/*
 * Declares the app's business operations for devices, rooms, sleep curves, timing tasks, scenes,
 * login and preferences. Each method returns an RxJava Observable except updateToken, which
 * returns nothing. BusinessRepository implements this interface and also wraps two other
 * implementations: it sends saveLoginInfo to the local one and every other call to the remote one.
 * The getDeviceList and login overloads differ in what the caller supplies, and the repository
 * routes the shorter login forms into the six-argument one.
 */
package com.galdarix.uhome.goodair.data.source;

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
import com.galdarix.uhome.goodair.devices.bean.ClassDevInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDevList;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;

import rx.Observable;

import java.util.List;

public interface BusinessDataSource {

    /**
     * The two binding routes take the same inputs and return the same result type; the repository
     * forwards each one to the remote source unchanged.
     */
    Observable<BaseResult> bindDevice(ClassInfo classInfo, List<UpCloudDevice> devices);

    Observable<BaseResult> bindDeviceUseUWS(ClassInfo classInfo, List<UpCloudDevice> devices);

    Observable<String> cancelSleepLine(String deviceId, String sleepId);

    Observable<String> createSleepLine(Curve curve);

    Observable<String> createTimingTask(TimingTask timingTask);

    Observable<BaseResult> deleteAccount1(String userId);

    Observable<String> deleteSleepLine(String sleepId);

    Observable<String> deleteTimingTask(String id);

    Observable<String> execSleepLine(String deviceId, String sleepId);

    Observable<AdvAddFunctionResult> getAdvAddFunctionList(String familyCode, String deviceCode, int from);

    Observable<DeviceFilterStateResult> getDeviceFilterState(String deviceId);

    /**
     * No-argument form; the repository implements it by calling the four-argument overload with
     * all nulls.
     */
    Observable<List<ClassDeviceInfo>> getDeviceList();

    Observable<List<ClassDeviceInfo>> getDeviceList(String familyAuth, String familyCode, String deviceCode, String subCode);

    /**
     * The trailing boolean also changes the element type, to ClassDevInfoPo instead of
     * ClassDeviceInfo.
     */
    Observable<List<ClassDevInfoPo>> getDeviceList(String familyAuth, String familyCode, String deviceCode, String subCode, boolean radarDev);

    Observable<String> getGroupControlCommand(String groupId);

    Observable<String[]> getInProductTypeList();

    Observable<List<Room>> getRooms();

    Observable<List<SleepLineActiveInfo>> getSleepActiveInfo(List<String> deviceIds);

    Observable<List<Curve>> getSleepLine(List<String> deviceIds);

    Observable<List<TimingTask>> getTimingTask();

    Observable<InProductSingleTypeResult> getUserProductTypeData(String singleType, String subType);

    /**
     * Phone and verification-code login; the repository maps it onto the six-argument login by
     * position.
     */
    Observable<LoginResult> login(String phone, int phoneCountryCode, String verifyCode, String areaCode);

    Observable<LoginResult> login(String loginName, String password);

    /**
     * Full login form that both other overloads reach in the repository; when the result is
     * activated, the repository also runs saveLoginInfo.
     */
    Observable<LoginResult> login(String loginName, String password, int accountType, int channel, String reqCode, String redirectUri);

    Observable<List<ClassDevInfoPo>> refreshDeviceList();

    Observable<DevicesInfoListResult> refreshDeviceListNew();

    /**
     * Returns the saved result as an Observable, which lets login chain it with flatMap.
     */
    Observable<LoginResult> saveLoginInfo(LoginResult loginResult);

    Observable<BaseResult> saveUserProductTypeData(String singleType, String subType, String state, int valueType);

    Observable<String> setTimingTaskStatus(String taskId, boolean enable);

    Observable<BaseResult> smartSceneExecuteCommand(SmartSceneOpDevList smartSceneOpDevList);

    Observable<BaseResult> unbindDevice(String deviceId);

    Observable<String> updateDevRoomInfo(String deviceId, String roomId, String roomName);

    Observable<BaseResult> updateDevice(String deviceId, UpCloudDeviceAttribute deviceAttribute, UpCloudDeviceLocation deviceLocation);

    Observable<BaseResult> updateGroupControlCommand(String groupId, String controlCommand);

    Observable<String> updateSleepLine(Curve curve);

    /**
     * Synchronous and returns no Observable; the repository passes it only to the remote source.
     */
    void updateToken(String token);
}

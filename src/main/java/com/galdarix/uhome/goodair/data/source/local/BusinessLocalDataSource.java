package com.galdarix.uhome.goodair.data.source.local;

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
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.devices.bean.ClassDevInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDevList;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;

import i.d_2;
import i.j_2;

import java.util.List;

/**
 * Local side of BusinessDataSource. Only saveLoginInfo does any work. The other methods return
 * d_2.l() or null, or do nothing.
 */
public class BusinessLocalDataSource extends AbsLocalDataSource implements BusinessDataSource {

    public BusinessLocalDataSource(RxPreference rxPreference, Context context) {
        super(rxPreference, context);
    }

    /**
     * The token and user id are written through PreferenceConstant, not mPreference. The same
     * LoginResult is then emitted.
     */
    @Override
    public d_2<LoginResult> saveLoginInfo(final LoginResult loginResult) {
        return d_2.c(new d_2.a_2<LoginResult>() {
            @Override
            public void call(j_2<? super LoginResult> subscriber) {
                // These writes sit inside call(subscriber), so nothing is stored until that
                // callback runs. A null loginResult throws at that point, not when saveLoginInfo
                // is called.
                PreferenceConstant.setUserToken(loginResult.getAccessToken());
                PreferenceConstant.setUserId(loginResult.getUserId());
                // The preferences are written even if the subscriber has already unsubscribed.
                // Only the emission is skipped.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(loginResult);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * None of the three login overloads can log in locally, and each returns d_2.l().
     */
    @Override
    public d_2<LoginResult> login(String username, String password, int appId, int userId, String token, String osid) {
        return d_2.l();
    }

    @Override
    public d_2<LoginResult> login(String username, String password) {
        return d_2.l();
    }

    @Override
    public d_2<LoginResult> login(String loginName, int loginType, String password, String verifyCode) {
        return d_2.l();
    }

    @Override
    public d_2<List<ClassDeviceInfo>> getDeviceList() {
        return d_2.l();
    }

    @Override
    public d_2<List<ClassDeviceInfo>> getDeviceList(String accessToken, String appId, String appKey, String sign) {
        return d_2.l();
    }

    @Override
    public d_2<List<ClassDevInfoPo>> getDeviceList(String accessToken, String appId, String appKey, String sign,boolean isRefresh) {
        return d_2.l();
    }

    /**
     * This returns null rather than d_2.l(), so callers must check for null before chaining.
     */
    @Override
    public d_2<List<ClassDevInfoPo>> refreshDeviceList() {
        return null;
    }

    @Override
    public d_2<DevicesInfoListResult> refreshDeviceListNew() {
        return null;
    }

    @Override
    public d_2<InProductSingleTypeResult> getUserProductTypeData(String className, String hrdId) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> saveUserProductTypeData(String key, String className, String hrdId,int masterPosition) {
        return d_2.l();
    }

    /**
     * This does nothing. The local side holds no token here, and saveLoginInfo stores it via
     * PreferenceConstant.
     */
    @Override
    public void updateToken(String token) {

    }

    @Override
    public d_2<String> updateDevRoomInfo(String devId, String accessToken,String className) {
        return d_2.l();
    }

    @Override
    public d_2<String> createTimingTask(TimingTask timingTask) {
        return d_2.l();
    }

    @Override
    public d_2<List<TimingTask>> getTimingTask() {
        return d_2.l();
    }

    @Override
    public d_2<String> setTimingTaskStatus(String taskId, boolean isEnabled) {
        return d_2.l();
    }

    @Override
    public d_2<String> deleteTimingTask(String taskId) {
        return d_2.l();
    }

    @Override
    public d_2<String> getGroupControlCommand(String commandText) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> updateGroupControlCommand(String commandText, String status) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> smartSceneExecuteCommand(SmartSceneOpDevList smartSceneOpDevList) {
        return d_2.l();
    }

    @Override
    public d_2<String[]> getInProductTypeList() {
        return d_2.l();
    }

    @Override
    public d_2<List<Room>> getRooms() {
        return d_2.l();
    }

    @Override
    public d_2<String> updateSleepLine(Curve curve) {
        return d_2.l();
    }

    @Override
    public d_2<List<Curve>> getSleepLine(List<String> ids) {
        return d_2.l();
    }

    @Override
    public d_2<String> createSleepLine(Curve curve) {
        return d_2.l();
    }

    @Override
    public d_2<String> execSleepLine(String accessToken, String id) {
        return d_2.l();
    }

    @Override
    public d_2<String> cancelSleepLine(String accessToken, String lineId) {
        return d_2.l();
    }

    @Override
    public d_2<String> deleteSleepLine(String sleepLineJsonArray) {
        return d_2.l();
    }

    @Override
    public d_2<List<SleepLineActiveInfo>> getSleepActiveInfo(List<String> deviceIdList) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> bindDevice(ClassInfo classInfo, List<UpCloudDevice> upCloudDevices) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> bindDeviceUseUWS(ClassInfo classInfo, List<UpCloudDevice> upCloudDevices) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> unbindDevice(String deviceId) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> updateDevice(String hrdId, UpCloudDeviceAttribute upCloudDeviceAttribute, UpCloudDeviceLocation upCloudDeviceLocation) {
        return d_2.l();
    }

    @Override
    public d_2<BaseResult> deleteAccount1(String category) {
        return d_2.l();
    }

    @Override
    public d_2<AdvAddFunctionResult> getAdvAddFunctionList(String hrdId, String token, int sign) {
        return d_2.l();
    }

    /**
     * This returns null rather than d_2.l(), so callers must check for null before chaining.
     */
    @Override
    public d_2<DeviceFilterStateResult> getDeviceFilterState(String deviceId) {
        return null;
    }
}

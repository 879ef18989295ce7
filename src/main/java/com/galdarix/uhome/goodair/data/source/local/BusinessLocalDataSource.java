/*
 * Local side of the business repository. Its one working call, saveLoginInfo, writes the access
 * token and user id through PreferenceConstant's static setters when subscribed. It then re-emits
 * the same LoginResult, so it can sit inside a flatMap chain. All other Observable methods return
 * Observable.empty(), which completes without emitting: a flatMap onto one of them emits nothing,
 * and a subscriber gets only onCompleted. The inherited mPreference and mContext are never read
 * here.
 */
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

import rx.Observable;
import rx.Subscriber;

import java.util.List;

/**
 * Local side of BusinessDataSource. Only saveLoginInfo does any work. The other methods return
 * Observable.empty(), or do nothing.
 */
public class BusinessLocalDataSource extends AbsLocalDataSource implements BusinessDataSource {

    /**
     * The preference and context are only kept by the base class; saveLoginInfo writes through
     * PreferenceConstant, not through mPreference.
     */
    public BusinessLocalDataSource(RxPreference rxPreference, Context context) {
        super(rxPreference, context);
    }

    @Override
    public Observable<LoginResult> saveLoginInfo(final LoginResult loginResult) {
        return Observable.create(new Observable.OnSubscribe<LoginResult>() {
            @Override
            public void call(Subscriber<? super LoginResult> subscriber) {
                // These writes happen inside OnSubscribe, so they run once for each subscription,
                // not when saveLoginInfo is called. loginResult must be non-null because its
                // getters are called here.
                PreferenceConstant.setUserToken(loginResult.getAccessToken());
                PreferenceConstant.setUserId(loginResult.getUserId());
                // The token and user id are already stored by this point; an unsubscribed caller
                // only misses the emitted item.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(loginResult);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * None of the three login overloads can log in locally, and each returns Observable.empty().
     */
    @Override
    public Observable<LoginResult> login(String username, String password, int appId, int userId, String token, String osid) {
        return Observable.empty();
    }

    @Override
    public Observable<LoginResult> login(String username, String password) {
        return Observable.empty();
    }

    @Override
    public Observable<LoginResult> login(String loginName, int loginType, String password, String verifyCode) {
        return Observable.empty();
    }

    /**
     * Device lists have no local copy, so every getDeviceList overload, both refresh calls and the
     * product-type lookups below complete without an item.
     */
    @Override
    public Observable<List<ClassDeviceInfo>> getDeviceList() {
        return Observable.empty();
    }

    @Override
    public Observable<List<ClassDeviceInfo>> getDeviceList(String accessToken, String appId, String appKey, String sign) {
        return Observable.empty();
    }

    /**
     * The isRefresh flag is ignored; the result is empty whether it is true or false.
     */
    @Override
    public Observable<List<ClassDevInfoPo>> getDeviceList(String accessToken, String appId, String appKey, String sign,boolean isRefresh) {
        return Observable.empty();
    }

    @Override
    public Observable<List<ClassDevInfoPo>> refreshDeviceList() {
        return Observable.empty();
    }

    @Override
    public Observable<DevicesInfoListResult> refreshDeviceListNew() {
        return Observable.empty();
    }

    @Override
    public Observable<InProductSingleTypeResult> getUserProductTypeData(String className, String hrdId) {
        return Observable.empty();
    }

    /**
     * Nothing is persisted locally: the key, class name, hrdId and masterPosition are ignored.
     */
    @Override
    public Observable<BaseResult> saveUserProductTypeData(String key, String className, String hrdId,int masterPosition) {
        return Observable.empty();
    }

    /**
     * Does nothing. Unlike saveLoginInfo, it does not write the token through PreferenceConstant.
     */
    @Override
    public void updateToken(String token) {

    }

    @Override
    public Observable<String> updateDevRoomInfo(String devId, String accessToken,String className) {
        return Observable.empty();
    }

    /**
     * The timing-task calls, from create through delete, keep no local list, so getTimingTask
     * completes with no tasks.
     */
    @Override
    public Observable<String> createTimingTask(TimingTask timingTask) {
        return Observable.empty();
    }

    @Override
    public Observable<List<TimingTask>> getTimingTask() {
        return Observable.empty();
    }

    @Override
    public Observable<String> setTimingTaskStatus(String taskId, boolean isEnabled) {
        return Observable.empty();
    }

    @Override
    public Observable<String> deleteTimingTask(String taskId) {
        return Observable.empty();
    }

    /**
     * Group-control and smart-scene commands are not executed or queued locally.
     */
    @Override
    public Observable<String> getGroupControlCommand(String commandText) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> updateGroupControlCommand(String commandText, String status) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> smartSceneExecuteCommand(SmartSceneOpDevList smartSceneOpDevList) {
        return Observable.empty();
    }

    @Override
    public Observable<String[]> getInProductTypeList() {
        return Observable.empty();
    }

    @Override
    public Observable<List<Room>> getRooms() {
        return Observable.empty();
    }

    /**
     * The sleep-line calls, down to getSleepActiveInfo, keep nothing locally; get calls complete
     * with no item.
     */
    @Override
    public Observable<String> updateSleepLine(Curve curve) {
        return Observable.empty();
    }

    @Override
    public Observable<List<Curve>> getSleepLine(List<String> ids) {
        return Observable.empty();
    }

    @Override
    public Observable<String> createSleepLine(Curve curve) {
        return Observable.empty();
    }

    @Override
    public Observable<String> execSleepLine(String accessToken, String id) {
        return Observable.empty();
    }

    @Override
    public Observable<String> cancelSleepLine(String accessToken, String lineId) {
        return Observable.empty();
    }

    @Override
    public Observable<String> deleteSleepLine(String sleepLineJsonArray) {
        return Observable.empty();
    }

    @Override
    public Observable<List<SleepLineActiveInfo>> getSleepActiveInfo(List<String> deviceIdList) {
        return Observable.empty();
    }

    /**
     * Binding, unbinding and updating devices have no local effect, and a subscriber receives no
     * BaseResult from them.
     */
    @Override
    public Observable<BaseResult> bindDevice(ClassInfo classInfo, List<UpCloudDevice> upCloudDevices) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> bindDeviceUseUWS(ClassInfo classInfo, List<UpCloudDevice> upCloudDevices) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> unbindDevice(String deviceId) {
        return Observable.empty();
    }

    @Override
    public Observable<BaseResult> updateDevice(String hrdId, UpCloudDeviceAttribute upCloudDeviceAttribute, UpCloudDeviceLocation upCloudDeviceLocation) {
        return Observable.empty();
    }

    /**
     * Account deletion does not clear local preferences here; the returned Observable only
     * completes.
     */
    @Override
    public Observable<BaseResult> deleteAccount1(String category) {
        return Observable.empty();
    }

    @Override
    public Observable<AdvAddFunctionResult> getAdvAddFunctionList(String hrdId, String token, int sign) {
        return Observable.empty();
    }

    /**
     * The last local stub: filter state is never cached locally.
     */
    @Override
    public Observable<DeviceFilterStateResult> getDeviceFilterState(String deviceId) {
        return Observable.empty();
    }
}

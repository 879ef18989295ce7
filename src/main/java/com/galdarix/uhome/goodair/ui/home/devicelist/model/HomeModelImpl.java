/*
 * Fetches the signed-in user's devices for the home list, either through a callback or as RxJava
 * observables, by delegating each call to the DeviceManager of the current air user.
 * refreshDeviceList starts a refresh and, once it succeeds, emits the grouped device rooms rather
 * than the raw device list. getDeviceMap reads the already built map at subscription time without
 * starting any refresh.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist.model;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;
import com.galdarix.uhome.updevice.device.UpDevice;

import rx.Observable;
import rx.Subscriber;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Index Model依赖类
 */
public class HomeModelImpl implements HomeModel<UpDevice> {

    private RxPreference mRxPreference;
    private Context mContext;

    public HomeModelImpl(Context context) {
        mContext = context;
        mRxPreference = DataManager.instance().getPreference();
    }

    /**
     * 操作设备的类
     *
     * @return
     */
    private DeviceManager getDeviceManager() {
        // Looked up through UserManager on every call instead of being cached, so whichever air
        // user is current at that moment supplies the DeviceManager; the application context is
        // passed, not mContext itself.
        return UserManager.getInstance(mContext.getApplicationContext()).getAirUser().deviceManager;
    }

    @Override
    public void getDeviceList(final IUiCallback<List<UpDevice>> callback) {
        // The caller's callback goes straight to the refresh, and the user id comes from the value
        // stored in preferences rather than from a parameter.
        getDeviceManager().refreshUserDevice(PreferenceConstant.getUserId(), callback);
    }

    @Override
    public Observable<LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>> getDeviceMap() {
        // Nothing is read until subscription, and each subscription reads the map anew on the
        // subscribing thread, emitting one value and then completing.
        return Observable.create(new Observable.OnSubscribe<LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>>() {
            @Override
            public void call(Subscriber<? super LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>> iSubscriber) {
                // Nothing is emitted once the subscriber has unsubscribed. A thrown exception is
                // passed on to the subscriber as it is.
                if (!iSubscriber.isUnsubscribed()) {
                    try {
                        iSubscriber.onNext(getDeviceManager().getDeviceMap());
                        iSubscriber.onCompleted();
                    } catch (Exception e) {
                        iSubscriber.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public Observable<List<DeviceRoom>> refreshDeviceList(final String userId) {

        return Observable.create(new Observable.OnSubscribe<List<DeviceRoom>>() {
            @Override
            public void call(final Subscriber<? super List<DeviceRoom>> iSubscriber) {

                // The refresh starts when the observable is subscribed; unsubscribing does not
                // stop it and only suppresses the emissions guarded below.
                getDeviceManager().refreshUserDevice(userId, new IUiCallback<List<UpDevice>>() {
                    @Override
                    public void onSuccess(List<UpDevice> result) {
                        Log.e("lyl123","refreshDeviceList - onSuccess: result = "+result);
                        if (!iSubscriber.isUnsubscribed()) {
                            try {
                                // The refreshed UpDevice list in result is not emitted; the rooms
                                // are read back from the DeviceManager after the refresh, so the
                                // stream yields one List<DeviceRoom> and completes.
                                iSubscriber.onNext(getDeviceManager().getDeviceRooms());
                                iSubscriber.onCompleted();
                            } catch (Exception e) {
                                iSubscriber.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(BaseException error) {
                        if (!iSubscriber.isUnsubscribed()) {
                            // The BaseException from the refresh ends the stream, so a subscriber
                            // sees either one room list or this error.
                            iSubscriber.onError(error);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getNewVersionCode(final IUiCallback<String> iroCallback) {

    }
}

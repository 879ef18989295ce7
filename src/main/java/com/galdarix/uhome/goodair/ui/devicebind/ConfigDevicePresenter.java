/*
 * Drives one network-configuration attempt for a device. configDevice starts a per-second
 * countdown and then runs either a smart-link or a soft-AP configuration through the shared
 * DeviceManager; both report progress to the view. The attempt ends on whichever comes first: SDK
 * success, SDK failure, an SDK progress count of zero, or the countdown running out. Each of these
 * paths calls stopConfig, which stops the SDK configuration and unsubscribes the countdown so it
 * cannot report a late failure. The isConfiguring flag blocks overlapping attempts, and stopConfig
 * resets it.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import com.galdarix.uhome.goodair.callback.ConfigCallback;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigDevicePresenter implements ConfigDeviceContract.Presenter {

    private final String mBindType;
    private final DeviceTypeInfo mTypeInfo;
    private final String mWifiName;
    private final String mWifiPwd;
    private final ConfigDeviceContract.View mView;
    /**
     * Set by configDevice and cleared only by stopConfig. It decides whether a new attempt may
     * start and whether stopConfig must tell the SDK to stop.
     */
    private boolean isConfiguring = false;
    /**
     * Holds the countdown subscription. Clearing it unsubscribes the timer but keeps the container
     * usable for the next attempt.
     */
    private CompositeSubscription mSubscriptions;
    private final DeviceManager mDeviceManager;
    private static final String TAG = "CDP kpw";
    public ConfigDevicePresenter(String bindType, DeviceTypeInfo typeInfo,
                                 String wifiName, String wifiPwd,
                                 ConfigDeviceContract.View view) {
        mBindType = bindType;
        mTypeInfo = typeInfo;
        mWifiName = wifiName;
        mWifiPwd = wifiPwd;
        mView = view;
        mView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
        // The device manager comes from the current air user, looked up through the view's
        // context, so the view must already be able to supply a context here.
        mDeviceManager = UserManager.getInstance(mView.context()).getAirUser().deviceManager;
    }

    private void startCountdown(int duration) {
        // A negative duration is treated as zero, which gives a single tick of 0 followed by
        // completion.
        if (duration < 0) {
            duration = 0;
        }
        final int countTime = duration;
        // interval emits 0, 1, 2… starting at once, and the map subtracts each from countTime.
        // take(duration + 1) stops after the tick that reaches zero, so a duration of 3 yields 3,
        // 2, 1, 0 over about three seconds on the main thread and then completes.
        Subscription subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return countTime - increaseTime.intValue();
                    }
                })
                .take(duration + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    // Running through every tick means no success arrived in time, so it is
                    // reported as a failure. A finished attempt avoids this because stopConfig
                    // unsubscribes the timer first.
                    @Override
                    public void onCompleted() {
                        mView.configFailed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.configFailed();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        mView.onProgress(integer);
                    }
                });
        // Registered here so stopConfig can cancel it.
        mSubscriptions.add(subscription);
    }

    /**
     * Returns at once if an attempt is already running. The countdown starts before the SDK call,
     * and the type identifiers are handed to the manager before configuration begins.
     */
    @Override
    public void configDevice(int duration) {
        if (isConfiguring) {
            return;
        }
        isConfiguring = true;
        startCountdown(duration);
        mDeviceManager.setTypeIdentifierList(mTypeInfo.getTypeIdList());
        // Only the exact value "smartlink" selects smart-link. Any other non-null bind type falls
        // through to soft-AP, and a null one throws here.
        if(mBindType.equals("smartlink")) {
            mDeviceManager.smartLinkConfig(mWifiName,
                    mWifiPwd, duration, new ConfigCallback() {
                        @Override
                        public void onFailure(UpDeviceResult updevice) {
                            if (updevice != null) {
                                HaierLogger.d("ConfigDevicePresenter", "smartLinkConfig onFailure " + updevice.toString());
                            }
                            stopConfig();
                            mView.configFailed();
                        }

                        @Override
                        public void onProgress(int currentCount) {
                            mView.onProgress(currentCount);
                            // The SDK count reaching zero is treated as a timeout: the attempt is
                            // stopped and reported as failed.
                            if (currentCount == 0) {
                                stopConfig();
                                mView.configFailed();
                            }
                        }

                        @Override
                        public void onSuccess(List<uSDKDevice> deviceList) {
                            stopConfig();
                            // The found devices are stored in ConfigSuccessPresenter's static
                            // field before the view is told, so the success screen can read them.
                            ConfigSuccessPresenter.sDeviceList = deviceList;
                            mView.configSuccess(deviceList);
                        }
                    });
        }else{
            HaierLogger.d(TAG, "configDevice: bind type is soft ap");
            // Handles callbacks the same way as the smart-link branch; only the SDK call differs.
            mDeviceManager.softApConfig(null,mWifiName,
                    mWifiPwd, duration, new ConfigCallback() {
                        @Override
                        public void onFailure(UpDeviceResult updevice) {
                            if (updevice != null) {
                                HaierLogger.d("ConfigDevicePresenter", "softApConfig onFailure " + updevice.toString());
                            }
                            stopConfig();
                            mView.configFailed();
                        }

                        @Override
                        public void onProgress(int currentCount) {
                            mView.onProgress(currentCount);
                            if (currentCount == 0) {
                                stopConfig();
                                mView.configFailed();
                            }
                        }

                        @Override
                        public void onSuccess(List<uSDKDevice> deviceList) {
                            stopConfig();
                            ConfigSuccessPresenter.sDeviceList = deviceList;
                            mView.configSuccess(deviceList);
                        }
                    });
        }

    }



    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Stops any running attempt so that neither the SDK configuration nor the countdown outlives
     * the presenter.
     */
    @Override
    public void destroy() {
        stopConfig();
    }

    @Override
    public String getBindType() {
        return mBindType;
    }

    @Override
    public DeviceTypeInfo getDeviceType() {
        return mTypeInfo;
    }

    @Override
    public String getSsid() {
        return mWifiName;
    }

    @Override
    public boolean isConfiguring() {
        return isConfiguring;
    }

    /**
     * Can be called more than once. The SDK stop is sent only while an attempt is running, but the
     * flag reset and the subscription clear always happen.
     */
    @Override
    public void stopConfig() {
        if (isConfiguring) {
            mDeviceManager.stopConfigDeviceNew(true);
        }
        isConfiguring = false;
        mSubscriptions.clear();
    }
}

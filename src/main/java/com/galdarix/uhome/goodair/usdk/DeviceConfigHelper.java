/*
 * Runs one Wi-Fi provisioning session at a time for appliances through the uSDK device manager, in
 * SoftAP, SmartConfig or SmartConfig V2 mode as set on the Builder. startConfig hands the work to
 * a shared pool thread, where syncStartConfig picks the mode method. That method claims the
 * isConfig flag, re-registers with DeviceConfigHandler and starts a countdown timer on the
 * handler's looper. It then builds config info from the ssid and password and, for SoftAP and
 * SmartConfig, passes it to the manager. Success comes through onDeviceResult or the timer's last
 * manual scan, and timeout through onFinish; both call stopConfig before notifying the
 * ConfigListener on the handler's thread, so a new start is needed afterwards.
 */
package com.galdarix.uhome.goodair.usdk;

import android.text.TextUtils;
import android.os.CountDownTimer;
import android.os.Looper;

import com.galdarix.uhome.goodair.usdk.handler.DeviceConfigHandler;
import com.galdarix.uhome.goodair.usdk.handler.DeviceConfigListener;
import com.galdarix.uhome.goodair.usdk.handler.DeviceFilter;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备配置(支持softAP和SmartConfig)
 */
public class DeviceConfigHelper implements DeviceConfigListener {

    private static final String TAG = "DeviceConfigHelper";
    public static final int CONFIG_MODE_SOFTAP = 1;
    public static final int CONFIG_MODE_SMARTCONFIG = 2;
    public static final int CONFIG_MODE_SMARTCONFIG_V2 = 3;
    /**
     * Static, so every helper instance shares it; startConfig, refreshApList and
     * stopConfig(callback) run their blocking SDK work here, at most three tasks at once.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
    /**
     * Session length in milliseconds, also the CountDownTimer's total, so the progress given to
     * the listener counts whole seconds down from timeout / 1000.
     */
    private final int timeout;
    private final DeviceFilter deviceFilter;
    private final int configMode;
    private final DeviceConfigHandler configHandler;
    private final uSDKDeviceManager deviceManager;
    private final boolean logEnable;
    private ConfigListener configListener;
    private CountDownTimer timer;
    /**
     * Set by a successful compareAndSet in a do*Config method and cleared by stopConfig or a
     * refused manager call; onDeviceResult ignores results while it is false.
     */
    private AtomicBoolean isConfig = new AtomicBoolean(false);
    /**
     * Config info of the running session; stopConfig nulls it from whichever thread calls it, so
     * readers copy it into a local first.
     */
    private uSDKDeviceConfigInfo configInfo = null;

    private DeviceConfigHelper(Builder builder) {
        timeout = builder.timeout;
        deviceFilter = builder.deviceFilter;
        configMode = builder.configMode;
        logEnable = builder.logEnable;
        // Static field, so the most recently built helper's log setting replaces any earlier
        // helper's.
        DeviceConfigHandler.isLog = logEnable;
        configHandler = new DeviceConfigHandler();
        configHandler.setDeviceFilter(deviceFilter);
        // Registered here and again at each start; stopConfig removes it.
        configHandler.addDeviceConfigListener(this);
        deviceManager = uSDKDeviceManager.getSingleInstance();
    }


    /**
     * 使用SmartConfig配置设备
     *
     * @param ssid 网络名称
     * @param pwd  网络密码
     * @throws USdkException 结果码不是RET_USDK_OK时抛出
     */
    private void doSmartConfig(String ssid, String pwd) throws USdkException {
        // Only the caller that flips isConfig from false to true goes on; a start while a session
        // runs returns silently, with no error and no callback.
        if (!isConfig.compareAndSet(false, true)) {
            return;
        }
        // Re-registers after an earlier stopConfig removed the helper; removing first keeps it
        // from being added beside the constructor's registration.
        configHandler.removeDeviceConfigListener(this);
        configHandler.addDeviceConfigListener(this);
        if (logEnable) {
            HaierLogger.d(TAG, "doSmartConfig ssid=" + ssid);
        }

        // startTimer may only post itself to the handler thread, so the countdown can begin after
        // this method has returned.
        startTimer();
        // 缓存当前设备
        configHandler.setupCacheDevice();
        // 配网模式
        final uSDKDeviceConfigModeConst mode = uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG;
        configInfo = new uSDKDeviceConfigInfo();
        configInfo.setApSid(ssid);
        configInfo.setApPassword(pwd);

        // On a refused start the flag and timer are undone before throwing, so a later start can
        // claim the session again; startConfig turns the exception into onConfigFailed.
        final uSDKErrorConst result = deviceManager.setDeviceConfigInfo(mode, false, configInfo);
        if (result != uSDKErrorConst.RET_USDK_OK) {
            HaierLogger.e(TAG, "doSmartConfig result = " + result);
            isConfig.set(false);
            stopTimer();
            throw new USdkException(result);
        } else {
            isConfig.set(true);
            if (logEnable) {
                HaierLogger.d(TAG, "doSmartConfig result = " + result);
            }
        }

    }

    /**
     * 使用SmartConfig V2 体系配置设备
     *
     * @param ssid 网络名称
     * @param pwd  网络密码
     */
    private void doSmartConfigV2(String ssid, String pwd, int retrySendCount) {
        if (!isConfig.compareAndSet(false, true)) {
            return;
        }
        configHandler.removeDeviceConfigListener(this);
        configHandler.addDeviceConfigListener(this);
        if (logEnable) {
            HaierLogger.d(TAG, "doSmartConfigV2 ssid=" + ssid);
        }

        // In V2 mode the timer's tick skips finalFindDevices, so the session ends only through
        // onDeviceResult or the timeout.
        startTimer();
        configInfo = new uSDKDeviceConfigInfo();
        configInfo.setApSid(ssid);
        configInfo.setApPassword(pwd);

    }


    /**
     * SoftAP variant: starts from the manager's current config info instead of a new one and sets
     * ssid, password and a fixed gateway port on it before starting like doSmartConfig.
     */
    private void doSoftApConfig(final String ssid, final String pwd) throws USdkException {
        if (!isConfig.compareAndSet(false, true)) {
            return;
        }
        configHandler.removeDeviceConfigListener(this);
        configHandler.addDeviceConfigListener(this);
        if (logEnable) {
            HaierLogger.d(TAG, "doSoftApConfig ssid=" + ssid);
        }
        startTimer();
        // 缓存当前设备
        configHandler.setupCacheDevice();
        // 配网模式
        final uSDKDeviceConfigModeConst mode = uSDKDeviceConfigModeConst.CONFIG_MODE_SOFTAP;
        //获取配网信息
        configInfo = deviceManager.getDeviceConfigInfo();
        // getDeviceConfigInfo can return null; the start then goes ahead with null info, and
        // onDeviceResult and finalFindDevices accept devices without the MAC check.
        if (configInfo != null) {
            configInfo.setMainGatewayPort(56801);
            configInfo.setApSid(ssid);
            configInfo.setApPassword(pwd);
        }
        final uSDKErrorConst result = deviceManager.setDeviceConfigInfo(mode, false, configInfo);
        if (result != uSDKErrorConst.RET_USDK_OK) {
            HaierLogger.e(TAG, "doSoftApConfig result = " + result);
            isConfig.set(false);
            stopTimer();
            throw new USdkException(result);
        } else {
            isConfig.set(true);
            if (logEnable) {
                HaierLogger.d(TAG, "doSoftApConfig result = " + result);
            }
        }
    }

    // 最终手动找一次设备
    private void finalFindDevices() {
        List<uSDKDevice> configDevices = new ArrayList<>();
        // 过滤设备
        ArrayList<uSDKDevice> devices = uSDKDeviceManager.getSingleInstance().getDeviceList();
        // Applies the same DeviceFilter the handler was given, then keeps only devices whose
        // status is STATUS_READY.
        List<uSDKDevice> result = DeviceConfigHandler.filterDevices(deviceFilter, devices);
        // Local snapshot so a stopConfig on another thread that nulls configInfo cannot switch the
        // MAC check off partway through the loop.
        final uSDKDeviceConfigInfo info = configInfo;

        // 根据状态过滤设备
        for (uSDKDevice device : result) {
            if (device.getStatus() == uSDKDeviceStatusConst.STATUS_READY) {

                // In SoftAP mode only the device whose id equals the MAC in the config info
                // counts; in every other mode any ready, filtered device counts.
                if (configMode == CONFIG_MODE_SOFTAP && info != null) {

                    // SoftAp配网时要求拿到的设备Id是配网时的设备Id（mac）
                    if (!device.getDeviceId().equals(info.getMac())) {
                        continue;
                    }
                }
                configDevices.add(device);
            }
        }
        // 如果有设备在线，下发配网成功
        if (configDevices.size() > 0) {
            if (logEnable) {
                HaierLogger.d(TAG, "final find device succeed! result = " + configDevices.toString());
            }
            // stopConfig runs before notifying so isConfig is false, the registration is gone and
            // the timer is cancelled, which keeps onDeviceResult and onFinish from reporting this
            // session again.
            stopConfig();
            notifyConfigSuccess(configDevices);
        } else {
            HaierLogger.e(TAG, "final find device failed!");
        }
    }

    /**
     * Both notify methods return when no listener is set and otherwise post to configHandler, so
     * these results reach the ConfigListener on that handler's thread.
     */
    private void notifyConfigFailed(final Throwable e) {
        if (configListener == null) {
            return;
        }
        configHandler.post(new Runnable() {
            @Override
            public void run() {
                configListener.onConfigFailed(e);
            }
        });
    }

    private void notifyConfigSuccess(final List<uSDKDevice> devices) {
        if (configListener == null) {
            return;
        }
        configHandler.post(new Runnable() {
            @Override
            public void run() {
                configListener.onConfigResult(devices);
            }
        });

    }

    private void startTimer() {
        // CountDownTimer needs a Looper, so the timer is created on configHandler's thread.
        if (Looper.myLooper() != configHandler.getLooper()) {
            configHandler.post(new Runnable() {
                @Override
                public void run() {
                    startTimer();
                }
            });
            return;
        }
        // Cancels any earlier countdown so only one timer drives progress and timeout at a time.
        stopTimer();
        timer = new CountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (configListener == null) {
                    return;
                }
                // Integer division gives whole seconds left, e.g. 5999 ms left gives 5 and 4999 ms
                // gives 4.
                int progress = (int) (millisUntilFinished / 1000);
                configListener.onProgress(progress);
                // With five seconds left, SoftAP and SmartConfig sessions scan the device list
                // once by hand; a match ends the session before onFinish.
                if (progress == 5 && configMode != CONFIG_MODE_SMARTCONFIG_V2) {
                    finalFindDevices();
                }
            }

            @Override
            public void onFinish() {

                // Reached only when nothing stopped the timer first; stopConfig clears the session
                // before the listener gets the TimeoutException.
                HaierLogger.e(TAG, "device config timeout!");
                stopConfig();
                notifyConfigFailed(new TimeoutException("device config timeout"));
            }
        }.start();
    }

    private void stopTimer() {
        // Like startTimer, it must run on the handler's looper and posts itself from other
        // threads, so the cancel can land after stopConfig returns.
        if (Looper.myLooper() != configHandler.getLooper()) {
            configHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopTimer();
                }
            });
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isConfig() {
        return isConfig.get();
    }

    public Builder newBuilder() {
        // The Builder starts with this helper's timeout, filter, mode and log setting; building it
        // gives a separate helper with its own handler and session state.
        return new Builder(this);
    }

    @Override
    public void onDeviceResult(List<uSDKDevice> devices) {
        // Results arriving before any start or after stopConfig are dropped.
        if (!isConfig.get()) {
            return;
        }
        List<uSDKDevice> realDevices = new ArrayList<>();
        final uSDKDeviceConfigInfo info = configInfo;
        // SoftAP keeps only devices whose id equals the MAC in the config info; other modes, or
        // null info, accept every device passed in. An empty result leaves the session running.
        if (configMode == CONFIG_MODE_SOFTAP && info != null) {
            for (uSDKDevice device : devices) {
                if (device.getDeviceId().equals(info.getMac())) {
                    realDevices.add(device);
                }
            }
        } else {
            realDevices.addAll(devices);
        }
        if (realDevices.size() > 0) {
            stopConfig();
            notifyConfigSuccess(realDevices);
        }
    }


    public void refreshApList(final ApListListener listener) {
        // Reads the manager's config info on a pool thread; null info yields an empty list, and
        // the list is posted to configHandler's thread. A null listener makes the task return
        // without reading anything.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                final uSDKDeviceConfigInfo configInfo = deviceManager.getDeviceConfigInfo();
                final List<uSDKDeviceConfigInfoAP> apList;
                if (configInfo != null) {
                    apList = configInfo.getAplist();
                } else {
                    apList = new ArrayList<>();
                }
                configHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(apList);
                    }
                });

            }

        });

    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    public void startConfig(final String ssid, final String pwd) {
        // Runs on a pool thread so the caller does not wait on the manager; any exception, such as
        // a USdkException from a refused start, reaches onConfigFailed after two posts to the
        // handler.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    syncStartConfig(ssid, pwd);
                } catch (final Exception e) {
                    configHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyConfigFailed(e);
                        }
                    });
                }
            }
        });
    }


    /**
     * 停止设备配置
     */
    public void stopConfig() {
        // Returns early when no session is active, so a second call, e.g. from the timer after a
        // success, only logs.
        if (!isConfig.get()) {
            HaierLogger.d(TAG, "stopConfig: will return!");
            return;
        }
        if (logEnable) {
            HaierLogger.d(TAG, "stopConfig");
        }
        // Cleared before the listener and timer are torn down, so an onDeviceResult arriving
        // meanwhile is already ignored.
        isConfig.set(false);
        configInfo = null;
        // After this the helper no longer receives onDeviceResult until the next start registers it
        // again.
        configHandler.removeDeviceConfigListener(this);
        stopTimer();
        // The answer to this manager call is only logged, and stopConfig returns before it
        // arrives.
        deviceManager.getSoftApDeviceConfigInfo(new IuSDKSoftApDeviceConfigInfoCallback() {
            @Override
            public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst error, uSDKDeviceConfigInfo deviceConfigInfo) {
                HaierLogger.d(TAG, "stopConfig : enter onSoftApDeviceConfigInfoCallback()");
                if (error != uSDKErrorConst.RET_USDK_OK) {
                    HaierLogger.e(TAG, "stopConfig result is " + error);
                }
            }
        });
    }

    public void stopConfig(final USdkCallBack callback) {
        // Runs stopConfig on a pool thread instead of the caller's thread.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                stopConfig();
            }
        });
    }

    public void syncStartConfig(String ssid, String pwd) throws Exception {
        // An empty ssid or pwd is only logged; the start still goes ahead with those values.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
            HaierLogger.e(TAG, "ssid or pwd is empty!");
        }
        // Any configMode other than SOFTAP or SMARTCONFIG_V2, including an unknown int, runs plain
        // SmartConfig.
        if (configMode == CONFIG_MODE_SOFTAP) {

            doSoftApConfig(ssid, pwd);
        } else if (configMode == CONFIG_MODE_SMARTCONFIG_V2) {

            doSmartConfigV2(ssid, pwd, timeout);
        } else {

            doSmartConfig(ssid, pwd);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigMode {
    }

    public static final class Builder {
        /**
         * Defaults: 601 seconds, SmartConfig mode, logging off and no device filter.
         */
        int timeout = 601 * 1000;
        DeviceFilter deviceFilter = null;
        int configMode = CONFIG_MODE_SMARTCONFIG;
        boolean logEnable = false;

        public Builder() {

        }

        /**
         * Copies a built helper's settings so newBuilder can change one of them and keep the rest.
         */
        private Builder(DeviceConfigHelper deviceConfigHelper) {
            this.timeout = deviceConfigHelper.timeout;
            this.deviceFilter = deviceConfigHelper.deviceFilter;
            this.configMode = deviceConfigHelper.configMode;
            this.logEnable = deviceConfigHelper.logEnable;
        }

        public DeviceConfigHelper build() {
            return new DeviceConfigHelper(this);
        }

        /**
         * No range check here: values outside the three CONFIG_MODE constants are accepted and
         * later run as SmartConfig.
         */
        public Builder setConfigMode(@ConfigMode int configMode) {
            this.configMode = configMode;
            return this;
        }

        public Builder setDeviceFilter(DeviceFilter deviceFilter) {
            this.deviceFilter = deviceFilter;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder setTimeout(long timeout, TimeUnit timeUnit) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }
            if (timeUnit == null) {
                throw new IllegalArgumentException("unit == null");
            }
            // The timer takes an int of milliseconds: 25 days is 2160000000 ms, above
            // Integer.MAX_VALUE, and is rejected, while 500 microseconds rounds down to 0 ms and
            // counts as too small because the input was positive. A timeout of 0 is accepted.
            long millis = timeUnit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Timeout too large.");
            }
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("Timeout too small.");
            }
            this.timeout = (int) millis;
            return this;
        }
    }
}

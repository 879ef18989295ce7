/*
 * Runs Bluetooth network setup of a device, and Bluetooth search, through the shared BleManager
 * and reports results in uSDK types. startConfig starts a background task that waits for the
 * identifier string BleManager reports. It then polls the searched-device list for the remaining
 * time until a matching uSDKDevice appears, and maps the outcome to onSuccess or onFail. Devices
 * found during setup are relayed, through the main thread queue, to the listener set by
 * setBleConfigListener. The single instance registers its BleManager listener once, in its
 * constructor.
 */
package com.galdarix.uhome.usdk.api;

import android.os.SystemClock;
import android.text.TextUtils;

import app.async.AsyncTask2;
import app.async.LinearActuator;
import app.async.MainThreadQueue;
import app.log.Logger;
import app.util.SsidUtils;

import com.galdarix.uhome.base.annotation.ApiMarker;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.api.SearchedDevice;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.ble.api.BleConfigListener;
import com.galdarix.uhome.ble.api.BleManager;
import com.galdarix.uhome.search.manager.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKBleConfigListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;

import java.util.List;

@ApiMarker
public class uSDKBleConfigManager {
    /**
     * Read at each found-device event, so a listener set later still receives later events; while
     * it is null, events are logged and dropped.
     */
    private IuSDKBleConfigListener bleConfigListener;
    /**
     * Package-private; taken from BleManager.getInstance() in the constructor and shared by every
     * method.
     */
    BleManager bleConfigDriver;

    private static class BleConfigManagerHolder {
        private static uSDKBleConfigManager INSTANCE = new uSDKBleConfigManager();
    }

    private uSDKBleConfigManager() {
        bleConfigDriver = BleManager.getInstance();
        bleConfigDriver.setConfigListener(new BleConfigListener() {
            @Override
            public void onDeviceFound(final String devId, final String mac, final String name) {
                // Copied to a local so the runnable posted to the main thread uses the listener
                // seen at check time, even if the field changes before the runnable runs.
                final IuSDKBleConfigListener listener = bleConfigListener;
                if (null != listener) {
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.notifyDevice(devId, mac, name);
                        }
                    });
                } else {
                    Logger.warn("notifyDevice with null IuSDKBleConfigListener so fail!!!");
                }
            }
        });
    }

    @ApiMarker
    public static uSDKBleConfigManager getInstance() {
        return BleConfigManagerHolder.INSTANCE;
    }

    /**
     * <h1>设置蓝牙配网业务监听器.</h1>
     *
     * @param listener 业务监听器对象
     */
    @ApiMarker
    public void setBleConfigListener(IuSDKBleConfigListener listener) {
        bleConfigListener = listener;
    }

    /**
     * Blocks the calling thread, among other reasons because parseConfigResult polls with sleeps,
     * so it runs inside startConfig's background task. A non-OK outcome of the Bluetooth step
     * returns at once, with the code mapped to uSDKErrorConst. On success the seconds left are
     * passed on to parseConfigResult.
     */
    private APSmartConfigResult runConfigWithTimeout(String bleDeviceName,
                                                     String ssid, String passwd, int timeout) {
        long timeUse = System.currentTimeMillis();

        final APSmartConfigResult ret = new APSmartConfigResult();

        final LinearActuator<ErrorConst> actuator = new LinearActuator<>();
        // The callback can capture only effectively final locals, so this one-element array lets
        // it hand the result string back to this method.
        final String[] macPointer = new String[1];
        // Either callback completes the actuator with its code; ERR_USDK_TIMEOUT and timeout *
        // 1000 are given to actuate as its fallback code and its wait in milliseconds.
        ErrorConst ec = actuator.actuate(new Runnable() {
            @Override
            public void run() {
                bleConfigDriver.startConfig(bleDeviceName, ssid, passwd, timeout,
                        new ResultCallback<String>() {

                            @Override
                            public void onError(ErrorConst ec) {
                                actuator.setResult(ec);
                            }

                            @Override
                            public void onSuccess(String result) {
                                macPointer[0] = result;
                                actuator.setResult(ErrorConst.RET_USDK_OK);
                            }
                        });
            }
        }, ErrorConst.ERR_USDK_TIMEOUT, timeout * 1000);

        if (ec != ErrorConst.RET_USDK_OK) {
            ret.setResultError(uSDKErrorConst.getErrorConst(ec));
            return ret;
        }

        timeUse = System.currentTimeMillis() - timeUse;
        // Seconds left for the device search, and integer division drops the fraction: a timeout
        // of 60 with 12,500 ms already spent gives 60 - 12 = 48.
        int remain = timeout - (int) (timeUse / 1000);
        parseConfigResult(ssid, macPointer[0], remain, ret);

        return ret;
    }

    /**
     * Returns the uSDKDevice whose searched id ends with devId, ignoring case, and the first such
     * entry in search order wins. Null or empty devId, no match, or a match the device manager
     * doesn't know all give null.
     */
    private uSDKDevice findMatchDeviceByDevId(String devId) {
        Logger.debug("findMatchDeviceByDevId %s", devId);
        if (TextUtils.isEmpty(devId)) {
            return null;
        }

        List<SearchedDevice> devices = SearchManager.getInstance().getSearchedDevices() ;
        String deviceId = null;
        for (SearchedDevice d : devices) {
            if (d.getDeviceId() == null) {
                continue;
            }

            // Suffix match ignoring case, so devId a1b2 matches any searched id ending in A1B2.
            if (d.getDeviceId().toUpperCase().endsWith(devId.toUpperCase())) {
                deviceId = d.getDeviceId();
                break;
            }
        }

        if (deviceId == null) {
            Logger.debug("findMatchDeviceByDevId %s, not found in search list", devId);
        } else {
            return uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        }

        return null;
    }

    private void parseConfigResult(
            String apSSID, String arg, int remain, APSmartConfigResult result) {
        // Colons are removed from the identifier, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, the
        // form compared against searched ids.
        String devId = arg.replaceAll(":", "");
        Logger.info("parseBleConfigResult devId<%s> ", devId);

        // Wall-clock deadline in milliseconds; with remain 48 the loop polls every 500 ms for
        // about 48 seconds. At least one lookup runs even when remain is zero or negative.
        long ts = System.currentTimeMillis() + remain * 1000;
        for (; ; ) {
            uSDKDevice device = findMatchDeviceByDevId(devId);
            if (device != null) {
                result.setResultError(uSDKErrorConst.RET_USDK_OK);
                result.setDevice(device);
                Logger.info("parseBleConfigResult RET_USDK_OK");
                return;
            }

            // After the deadline, the current Wi-Fi SSID decides the error. An SSID different from
            // the configured one gives ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID,
            // and the same one gives ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE. The device is null in
            // both cases.
            if (ts - System.currentTimeMillis() < 0) {
                //device not found
                String curSSID = SsidUtils.getCurrentSsid(SessionInfo.getInstance().getAppContext());
                boolean isEquals = apSSID.contentEquals(curSSID);

                result.setDevice(null);
                if (!isEquals) {
                    result.setResultError(uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID);
                    Logger.info("parseBleConfigResult ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID");
                    return;
                }

                result.setResultError(uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE);

                Logger.info("parseBleConfigResult ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE");
                return;
            } else {
                SystemClock.sleep(500);
            }
        }
    }


    /**
     * <h1>启动蓝牙配网.</h1>
     *
     * @param bleDeviceName 需要配网的蓝牙的名称
     * @param ssid          家庭联网用的wifi的ssid
     * @param passwd        家庭联网用的wifi密码
     * @param timeout       超时时间，单位秒
     * @param callback      配网成功或失败后的回调
     */
    @ApiMarker
    public void startConfig(final String bleDeviceName,
                            final String ssid, final String passwd,
                            final int timeout,
                            final IuSDKResultCallback<uSDKDevice> callback) {
        // Runs the blocking configuration in doInBackground2 and hands the result to
        // onPostExecute; startConfig itself returns at once.
        new AsyncTask2<Void, Void, APSmartConfigResult>() {

            @Override
            protected APSmartConfigResult doInBackground2(Void... params) {
                return runConfigWithTimeout(bleDeviceName, ssid, passwd, timeout);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult result) {
                // With a null callback the work still runs to the end, and only the result is
                // discarded.
                if (callback == null) {
                    Logger.info("Ble startConfig callback is null,so give up this callback.");
                    return;
                }

                // Only RET_USDK_OK counts as success and passes on the found device; every other
                // code, timeouts included, goes to onFail.
                if (result.getResultError() == uSDKErrorConst.RET_USDK_OK) {
                    callback.onSuccess(result.getDevice());
                } else {
                    callback.onFail(result.getResultError());
                }
            }
        }.execute();
    }

    /**
     * <h1>通过蓝牙查找在线设备.</h1>
     *
     * @param onResult 触发sdk搜索接口后的回调通知
     */
    @ApiMarker
    public void startSearch(final IuSDKCallback onResult) {
        // Maps BleManager's ErrorConst to uSDKErrorConst before calling back, and a null onResult
        // still starts the search.
        bleConfigDriver.startSearch(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst ec) {
                if (onResult != null) {
                    onResult.onCallback(uSDKErrorConst.getErrorConst(ec));
                }
            }
        });
    }


    /**
     * <h1>停止所有在线设备搜索和配网</h1>
     */
    @ApiMarker
    public void stopAllConfig() {
        // Delegates to BleManager and reports no result.
        bleConfigDriver.stopAllConfig();
    }

    /**
     * <h1>停止配网</h1>
     *
     * @param bleDeviceName 停止该蓝牙设备的配网
     */
    @ApiMarker
    public void stopConfig(String bleDeviceName) {
        bleConfigDriver.stopConfig(bleDeviceName);
    }

    /**
     * <h1>停止蓝牙查找</h1>
     * <p>
     * 主动停止本次搜索；
     * </p>
     *
     * @param onResult 触发sdk搜索接口后的回调通知
     */
    @ApiMarker
    public void stopSearch(final IuSDKCallback onResult) {
        // Uses the same null handling and code mapping as startSearch.
        bleConfigDriver.stopSearch(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst ec) {
                if (onResult != null) {
                    onResult.onCallback(uSDKErrorConst.getErrorConst(ec));
                }
            }
        });
    }
}

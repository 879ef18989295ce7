/*
 * Facade that forwards each configuration call to the SoftAP, Smart-Link or no-password service
 * singleton and holds no state of its own. Results reach the caller only through the callbacks
 * passed in, and where a method takes no ProgressListener, null is passed on in its place.
 */
package com.galdarix.uhome.config.api;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.config.service.NoPasswordConfigService;
import com.galdarix.uhome.config.service.SmartLinkConfigService;
import com.galdarix.uhome.config.service.SoftApConfigService;

import java.util.ArrayList;

/**
 * Config facade of the SDK over the SoftAP, Smart-Link and no-password config services.
 */
public class ConfigManager {

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startSoftApConfigService(ErrorCallback callback) {
        SoftApConfigService.getInstance().startService(callback);
    }

    public void stopSoftApConfigService(ErrorCallback callback) {
        SoftApConfigService.getInstance().stopService(callback);
    }

    /**
     * Reads the type, MAC and visible APs of the SoftAP device the phone is connected to.
     */
    public void getSoftApConfigInfo(SoftApInfoCallback callback) {
        // Same as the two-argument form with a null progress listener.
        getSoftApConfigInfo(callback, null);
    }

    public void getSoftApConfigInfo(SoftApInfoCallback callback, ProgressListener listener) {
        SoftApConfigService.getInstance().getSoftApDeviceConfigInfo(callback, listener);
    }

    public void configBySoftAp(SoftApDeviceConfigInfo info, boolean security, ErrorCallback callback, ProgressListener listener) {
        SoftApConfigService.getInstance().configDeviceBySoftAp(info, security, callback, listener);
    }

    /**
     * The second error id of the result is the Smart-Link error number of the device.
     */
    public void queryConfigErrorInfo(ErrorCallback callback) {
        // The service is called with a null second argument.
        SoftApConfigService.getInstance().getSmartLinkConfigErrorInfo(callback, null);
    }

    public void configBySmartLink(String ssid, String password, String devId, int timeout, boolean security, ArrayList<String> typeIds,
                                  ConfigCallback2 callback, ProgressListener listener) {
        // The argument order changes here: typeIds moves ahead of timeout and security, so the
        // mapping must be kept when either signature changes.
        SmartLinkConfigService.getInstance().configDeviceBySmartLinkWithOptions(ssid, password, devId, typeIds, timeout, security, callback, listener);
    }

    public void stopSmartLink(ErrorCallback callback) {
        // The service is called with a null second argument.
        SmartLinkConfigService.getInstance().stopSmartLinkConfig(callback, null);
    }

    public void configByNoPassword(String devId, String typeId, int timeout, ConfigCallback2 callback, ProgressListener listener) {
        NoPasswordConfigService.getInstance().configDeviceByNoPassword(devId, typeId, timeout, callback, listener);
    }

    public void stopNoPassword(ErrorCallback callback) {
        // The service is called with a null second argument.
        NoPasswordConfigService.getInstance().stopConfig(callback, null);
    }

    private static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which is the first getInstance call.
         */
        private static ConfigManager instance = new ConfigManager();
    }
}

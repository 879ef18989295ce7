package com.galdarix.uhome.ble.api;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.ble.service.BleUserService;

/**
 * Entry point for searching and configuring ble devices.
 */
public class BleManager {

    private BleUserService service = BleUserService.getInstance();

    private BleManager() {

    }

    public static BleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * start searching ble devices, the result code is passed to the callback
     */
    public void startSearch(ErrorCallback callback) {
        service.startSearch(callback);
    }

    /**
     * set the listener which is told about every device found
     */
    public void setConfigListener(BleConfigListener listener) {
        service.setConfigListener(listener);
    }

    /**
     * config one ble device
     *
     * @param callback           result callback called in mainThread
     * @param timeoutSec         timeout for config(server config ok response)
     * @param wifiPwd            wifi password
     * @param wifiSsid           wifi ssid
     * @param deviceMac          ble device mac
     */
    public void startConfig(String deviceMac, String wifiSsid, String wifiPwd, int timeoutSec
            , ResultCallback<String> callback) {
        service.startConfig(deviceMac, wifiSsid, wifiPwd, timeoutSec, callback);
    }

    /**
     * call this stop config
     */
    public void stopConfig(String mac){
        service.stopConfig(mac);
    }

    /**
     * stop all running configs
     */
    public void stopAllConfig(){
        service.stopAllConfig();
    }


    /**
     * stop searching ble devices, the result code is passed to the callback
     */
    public void stopSearch(ErrorCallback callback) {
        service.stopSearch(callback);
    }

    /**
     * The JVM's class initialisation makes this lazy and thread-safe without locking.
     */
    private static class InstanceHolder {
        private static BleManager instance = new BleManager();
    }

}

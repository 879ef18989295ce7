package com.galdarix.uhome.ble.service;

import com.galdarix.uhome.base.service.BaseNative;

/**
 * Native BLE config user; search and config results come back through callback.
 */
public class BleUserNative extends BaseNative {
    public native void init();

    public native int startSearch();

    public native int stopSearch();

    public native int startConfig(String mac, String ssid, String password, int sn);

    public native void stopConfig(String mac);

    public native void stopAllConfig();

    @Override
    protected int getTo() {
        return 9;
    }
}

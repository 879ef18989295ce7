/*
 * Receives each device found over BLE as id, MAC and name strings.
 */
package com.galdarix.uhome.usdk.api.interfaces;

/**
 * BLE配网发现设备监听
 */
public interface IuSDKBleConfigListener {
    void notifyDevice(String devId, String mac, String name);
}

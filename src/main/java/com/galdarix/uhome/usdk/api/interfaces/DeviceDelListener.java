/*
 * Single-method listener given the key of a device that was deleted.
 */
package com.galdarix.uhome.usdk.api.interfaces;

/**
 * 设备删除监听
 */
public interface DeviceDelListener {
    void onDeviceDel(String deviceKey);
}

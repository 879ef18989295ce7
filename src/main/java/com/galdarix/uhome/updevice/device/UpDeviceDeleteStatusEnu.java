/*
 * Two states telling whether a device is normal or deleted.
 */
package com.galdarix.uhome.updevice.device;

/**
 * 设备删除状态
 */
public enum UpDeviceDeleteStatusEnu {
    NORMAL,
    DELETED
}

package com.galdarix.uhome.updevice.protocol.model;

/**
 * 对 uSDK 设备网络类型的封装
 */
public enum UpSdkDeviceNetTypeConst {
    LOCAL,
    REMOTE
}

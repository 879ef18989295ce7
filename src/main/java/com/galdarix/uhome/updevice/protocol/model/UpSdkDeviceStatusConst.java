/*
 * Mirrors the five uSDK device states one to one and converts both ways. The static lookup maps a
 * uSDK constant to its wrapper, and each wrapper returns the uSDK value it was built with.
 */
package com.galdarix.uhome.updevice.protocol.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

/**
 * 对 uSDK 设备状态
 * 的封装
 */
public enum UpSdkDeviceStatusConst {

    UNCONNECT(uSDKDeviceStatusConst.STATUS_UNCONNECT),

    OFFLINE(uSDKDeviceStatusConst.STATUS_OFFLINE),

    CONNECTING(uSDKDeviceStatusConst.STATUS_CONNECTING),

    CONNECTED(uSDKDeviceStatusConst.STATUS_CONNECTED),

    READY(uSDKDeviceStatusConst.STATUS_READY),
    ;

    private final uSDKDeviceStatusConst uSdkEnum;

    private UpSdkDeviceStatusConst(uSDKDeviceStatusConst uSdkEnum) {
        this.uSdkEnum = uSdkEnum;
    }

    /**
     * A uSDK constant outside the five cases gives null, and a null argument makes the switch
     * throw NullPointerException.
     */
    public static UpSdkDeviceStatusConst getFromUSdkDevieStatusConst(uSDKDeviceStatusConst uSdkEnumConst) {
        switch (uSdkEnumConst) {
            case STATUS_UNCONNECT:
                return UNCONNECT;
            case STATUS_OFFLINE:
                return OFFLINE;
            case STATUS_CONNECTING:
                return CONNECTING;
            case STATUS_CONNECTED:
                return CONNECTED;
            case STATUS_READY:
                return READY;
            default:
                return null;
        }
    }

    public uSDKDeviceStatusConst convert2uSDKDeviceStatusConst() {
        return this.uSdkEnum;
    }
}

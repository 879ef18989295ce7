/*
 * Serializable value holder for a device's id, uplusId, software type and online flag; the public
 * constructors set all four at once, and only subclasses can change id or uplusId later through
 * the protected setters.
 */
package com.galdarix.uhome.usdk.api;

import java.io.Serializable;

/**
 * 设备基本信息: 设备ID(即MAC), uplusId, 软件标识, 是否在线
 */
public class uSDKDeviceInfo implements Serializable {
    private String deviceId;
    private String uplusId;
    private String softwareType;
    private boolean online;

    /**
     * Usable only by subclasses and same-package code; it leaves every reference null and online
     * false.
     */
    protected uSDKDeviceInfo() {
    }

    public uSDKDeviceInfo(String deviceId, String uplusId, boolean online) {
        // The three-argument form leaves softwareType null.
        this(deviceId, uplusId, null, online);
    }

    public uSDKDeviceInfo(String deviceId, String uplusId, String softwareType, boolean online) {
        this.deviceId = deviceId;
        this.uplusId = uplusId;
        this.softwareType = softwareType;
        this.online = online;
    }

    public String getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The device id is the device MAC.
     */
    public String getDeviceMac() {
        return getDeviceId();
    }

    public String getUplusId() {
        return uplusId;
    }

    protected void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    /**
     * online has no getter, so this string is the only place its value shows outside the class.
     */
    @Override
    public String toString() {
        return String.format("%s{deviceId=%s,uplusId=%s,softwareType=%s,online=%s}", getClass().getSimpleName(),
                deviceId, uplusId, softwareType, online);
    }
}

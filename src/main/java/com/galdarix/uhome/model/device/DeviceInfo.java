/*
 * Holds one entry of the login response's deviceinfos list: name, id, wifi and device type, an
 * overall permission, per-type permission entries, an online flag, and a DeviceDescriptor under
 * the deviceVersion key. totalPermission holds one DeviceAuth, while permissions holds
 * DevicePermission items that each pair a DeviceAuth with an authType string. Nothing here
 * combines the two or checks them against each other.
 */
package com.galdarix.uhome.model.device;

public class DeviceInfo {


    @com.alibaba.fastjson.annotation.JSONField(name = "deviceName")
    private String deviceName;
    @com.alibaba.fastjson.annotation.JSONField(name = "deviceId")
    private String deviceId;

    @com.alibaba.fastjson.annotation.JSONField(name = "wifiType")
    private String wifiType;

    @com.alibaba.fastjson.annotation.JSONField(name = "deviceType")
    private String deviceType;


    @com.alibaba.fastjson.annotation.JSONField(name = "totalPermission")
    private DeviceAuth totalPermission;
    @com.alibaba.fastjson.annotation.JSONField(name = "permissions")
    private DevicePermission[] permissions;
    /**
     * Defaults to false, so a missing online key reads as offline; setOnline(null) can still leave
     * it null.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "online")
    private Boolean online = false;
    /**
     * The field, getter and setter keep the deviceVersion name of the JSON key even though the
     * type is DeviceDescriptor.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "deviceVersion")
    private DeviceDescriptor deviceVersion;

    public String getDeviceName() {
        return deviceName;
    }

    public void setTotalPermission(DeviceAuth totalPermission) {
        this.totalPermission = totalPermission;
    }




    public void setDeviceVersion(DeviceDescriptor deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void setPermissions(DevicePermission[] permissions) {
        this.permissions = permissions;
    }

    public String getDeviceId() {

        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceAuth getTotalPermission() {
        return totalPermission;
    }

    public DevicePermission[] getPermissions() {
        return permissions;
    }

    public Boolean getOnline() {
        return online;
    }

    public DeviceDescriptor getDeviceVersion() {
        return deviceVersion;
    }
}

package com.galdarix.uhome.model.device;

public class DeviceInfo {


    @c.e.a.b.a.b_2(b = "deviceName")
    private String deviceName;
    @c.e.a.b.a.b_2(b = "deviceId")
    private String deviceId;

    @c.e.a.b.a.b_2(b = "wifiType")
    private String wifiType;

    @c.e.a.b.a.b_2(b = "deviceType")
    private String deviceType;


    /**
     * totalPermission and the per-type permissions array are set independently; nothing here
     * derives one from the other.
     */
    @c.e.a.b.a.b_2(b = "totalPermission")
    private DeviceAuth totalPermission;
    /**
     * The array is stored and returned by reference, not copied.
     */
    @c.e.a.b.a.b_2(b = "permissions")
    private DevicePermission[] permissions;
    /**
     * Starts false, but setOnline(null) is allowed, so getOnline may return null.
     */
    @c.e.a.b.a.b_2(b = "online")
    private Boolean online = false;
    /**
     * deviceVersion repeats deviceId, deviceType and wifiType; the copies here are not kept in
     * sync with it.
     */
    @c.e.a.b.a.b_2(b = "deviceVersion")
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

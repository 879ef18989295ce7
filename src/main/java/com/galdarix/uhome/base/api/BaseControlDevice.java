/*
 * Base of the control devices, holding a device's id, its type text with the values parsed from
 * it, and network, security and version fields that are filled in after creation. setDeviceType is
 * the only place type data changes: it stores the text and overwrites device type, sub type and
 * middle type together from one DeviceTypeParser result. The app id is not stored but asked of the
 * SessionInfo singleton on each call.
 */
package com.galdarix.uhome.base.api;

import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.base.util.DeviceTypeParser;

/**
 * Identity and address data shared by every control device (local, cloud, noumenon).
 */
public abstract class BaseControlDevice {
    private String deviceId;

    /**
     * Type text the device was created with; the device type, sub type and middle type are read
     * from it.
     */
    private String typeId;

    /**
     * UNKNOWN until setDeviceType runs.
     */
    private DeviceType deviceType = DeviceType.UNKNOWN;

    /**
     * 0 until setDeviceType runs.
     */
    private int subType;

    /**
     * 0 until setDeviceType runs.
     */
    private int middleType;

    /**
     * Additional id given at creation; uSDKDevice shows it as the special id shared between vendors.
     */
    private String extra;

    private String uplusId;

    private String mac;

    private String ip;

    /**
     * 0 until a subclass or this package sets it.
     */
    private int port;

    private int security;

    private int securityVersion;

    private boolean busy;

    private String softwareType;

    private String softwareVersion;

    private String hardwareVersion;

    private boolean connectRequested;

    public BaseControlDevice(String deviceId, String extra, int sleepType) {
        this.deviceId = deviceId;
        this.extra = extra;
    }

    public BaseControlDevice(String deviceId) {
        // The extra id becomes an empty string here, not null.
        this(deviceId, "", 0);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Alias of getDeviceId.
     */
    public String getDevId() {
        return deviceId;
    }

    public void setDeviceType(String typeId) {
        this.typeId = typeId;
        DeviceTypeParser.Result result = DeviceTypeParser.parse(typeId);
        deviceType = result.deviceType;
        subType = result.subType;
        middleType = result.middleType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Returns the raw type text, the same as getTypeId.
     */
    public String getInfo() {
        return typeId;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Same value as getExtra.
     */
    public String getSpecialId() {
        return extra;
    }

    public int getSubType() {
        return subType;
    }

    public int getMiddleType() {
        return middleType;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The mac, ip, port and security setters are protected, so only subclasses and this package
     * can change them; the other setters are public.
     */
    protected void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    protected void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    protected void setPort(int port) {
        this.port = port;
    }

    public int getSecurity() {
        return security;
    }

    protected void setSecurity(int security) {
        this.security = security;
    }

    public int getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(int securityVersion) {
        this.securityVersion = securityVersion;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Not cached here; each call asks the SessionInfo singleton.
     */
    public String getAppId() {
        return SessionInfo.getInstance().getAppId();
    }

    public boolean isConnectRequested() {
        return connectRequested;
    }

    public void setConnectRequested(boolean connectRequested) {
        this.connectRequested = connectRequested;
    }
}

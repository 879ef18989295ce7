/*
 * Holds a device's descriptive strings: its name and type, product identity, firmware and hardware
 * versions, serial number and network addresses. Unlike most model classes here it carries no
 * JSONField annotations, so any fastjson mapping uses the property names taken from its getters
 * and setters.
 */
package com.galdarix.uhome.model;

public class DeviceSpec {
    private String deviceName;
    private String deviceType;
    private String productId;
    private String productName;
    /**
     * Version strings are stored verbatim and never parsed or compared here, so any ordering of
     * versions is left to callers.
     */
    private String firmwareVersion;
    private String hardwareVersion;
    private String serialNumber;
    /**
     * MAC and IP addresses are plain strings with no format check; any text, including an empty
     * string, is stored as given.
     */
    private String macAddress;
    private String ipAddress;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}

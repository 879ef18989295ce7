/*
 * Describes an unconfigured device found during a scan, keyed by MAC, and tracks how many scan
 * rounds in a row it was not seen. refresh() resets that count, incrementMissCount() adds one per
 * missed round, and isExpired() reports it has reached MAX_MISS_COUNT. Several getters return
 * fields under other names, which the comments below spell out. Only devId, configType and
 * supportNoPwdConfig can change after construction.
 */
package com.galdarix.uhome.search.manager;

import com.galdarix.uhome.base.api.DeviceType;

/**
 * An unconfigured device found by its access point name, keyed by its MAC. It expires after
 * MAX_MISS_COUNT scan rounds without being seen.
 */
public class ScanDevice {
    /**
     * With 3, a device missed in rounds 1, 2 and 3 expires; being seen in round 2 resets the count
     * to 0.
     */
    private static final int MAX_MISS_COUNT = 3;

    private String manufacturer;
    private String productKey;
    private String shortSn;
    private String type;
    private String configType;
    private String ssid;
    private String devId;
    private boolean supportNoPwdConfig;
    private String mac;
    /**
     * Starts at 0 for a newly built device.
     */
    private int missCount;

    public ScanDevice(String manufacturer, String productKey, String shortSn, String type, String configType, String ssid,
                      String devId, boolean supportNoPwdConfig, String mac) {
        this.manufacturer = manufacturer;
        this.productKey = productKey;
        this.shortSn = shortSn;
        this.type = type;
        this.configType = configType;
        this.ssid = ssid;
        this.devId = devId;
        this.supportNoPwdConfig = supportNoPwdConfig;
        this.mac = mac;
    }

    /**
     * Two scan results with the same MAC share a key.
     */
    public String getKey() {
        return mac;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Seen again in this round.
     */
    public void refresh() {
        missCount = 0;
    }

    public void incrementMissCount() {
        missCount++;
    }

    public boolean isExpired() {
        return missCount >= MAX_MISS_COUNT;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Returns shortSn.
     */
    public String getDevIdSuffix() {
        return shortSn;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public boolean isSupportNoPwdConfig() {
        return supportNoPwdConfig;
    }

    public void setSupportNoPwdConfig(boolean supportNoPwdConfig) {
        this.supportNoPwdConfig = supportNoPwdConfig;
    }

    /**
     * The type field of the access point name holds the device type code.
     */
    public DeviceType getDeviceType() {
        for (DeviceType deviceType : DeviceType.values()) {
            // Matches the type field against each DeviceType code, ignoring case. A null type
            // matches nothing and gives UNKNOWN.
            if (deviceType.getCode().equalsIgnoreCase(type)) {
                return deviceType;
            }
        }
        return DeviceType.UNKNOWN;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getTag() {
        // Returns productKey.
        return productKey;
    }

    public String getVersion() {
        // Returns the type field, the same value getDeviceType matches.
        return type;
    }

    /**
     * A device that supports no-password config takes its config over the router.
     */
    public boolean isSafe() {
        // Returns the same value as isSupportNoPwdConfig.
        return supportNoPwdConfig;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        return "ScanDevice{mac=" + mac + ", ssid=" + ssid + ", devId=" + devId + ", configType=" + configType + '}';
    }
}

/*
 * Read-only holder for one device's network type, signal strength, and hardware and software type
 * and version strings. Only JSON parsing fills it, since there are no setters.
 */
package com.galdarix.uhome.control.base.json;

import app.sdk.core.json.annotation.JsonField;

/**
 * Network quality of one device as reported by the cloud.
 */
public class DeviceNetQualityDto {
    @JsonField(name = "netType")
    private String netType;

    /**
     * Raw value as parsed. No correction or mapping to a DeviceStatus level happens in this class,
     * and it reads 0 until parsing sets it.
     */
    @JsonField(name = "strength")
    private int strength;

    @JsonField(name = "hardwareType")
    private String hardwareType;

    @JsonField(name = "hardwareVers")
    private String hardwareVers;

    @JsonField(name = "softwareType")
    private String softwareType;

    @JsonField(name = "softwareVers")
    private String softwareVers;

    public String getNetType() {
        return netType;
    }

    public int getStrength() {
        return strength;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getHardwareVers() {
        return hardwareVers;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public String getSoftwareVers() {
        return softwareVers;
    }
}

/*
 * Value for one AP reported by a SoftAP device, set once in the constructor and read through
 * getters, with no setters. encryptionType stays the raw text, which EncryptionTypeMapper.map can
 * turn into a public constant name.
 */
package com.galdarix.uhome.config.api;

/**
 * One AP seen by a SoftAP device: SSID, signal power and encryption type.
 */
public class SoftApApInfo {
    private String ssid;
    private int power;
    private String encryptionType;

    public SoftApApInfo(String ssid, int power, String encryptionType) {
        this.ssid = ssid;
        this.power = power;
        this.encryptionType = encryptionType;
    }

    public String getSsid() {
        return ssid;
    }

    public int getPower() {
        return power;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    @Override
    public String toString() {
        return "SoftApApInfo{ssid=" + ssid + ", power=" + power + ", encryptionType=" + encryptionType + '}';
    }
}

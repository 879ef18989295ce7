package com.galdarix.uhome.config.json;

import app.sdk.core.json.annotation.JsonField;

/**
 * One AP a SoftAP device can see, as listed in its AP list reply.
 */
public class ApInfo {
    @JsonField(name = "ssid")
    private String ssid;

    @JsonField(name = "power")
    private int power;

    @JsonField(name = "encryptionType")
    private String encryptionType;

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
        return "ApInfo{ssid=" + ssid + ", power=" + power + ", encryptionType=" + encryptionType + '}';
    }
}

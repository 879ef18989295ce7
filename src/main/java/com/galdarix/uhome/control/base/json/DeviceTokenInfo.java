/*
 * One deviceId/deviceToken pair from the token list reply. Only parsing fills it, as there are no
 * setters.
 */
package com.galdarix.uhome.control.base.json;

import app.sdk.core.json.annotation.JsonField;

/**
 * One entry of the cloud device token list.
 */
public class DeviceTokenInfo {
    @JsonField(name = "deviceId")
    private String deviceId;

    @JsonField(name = "deviceToken")
    private String deviceToken;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}

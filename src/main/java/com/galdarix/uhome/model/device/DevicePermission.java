/*
 * Pairs a DeviceAuth flag set with an authType string as one entry of DeviceInfo's permissions
 * array; authType is kept as raw text with no check.
 */
package com.galdarix.uhome.model.device;

public class DevicePermission {
    @com.alibaba.fastjson.annotation.JSONField(name = "auth")
    private DeviceAuth auth;
    @com.alibaba.fastjson.annotation.JSONField(name = "authType")
    private String authType;

    public DeviceAuth getAuth() {
        return auth;
    }

    public void setAuth(DeviceAuth auth) {
        this.auth = auth;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }
}

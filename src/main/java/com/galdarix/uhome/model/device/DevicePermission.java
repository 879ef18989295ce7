package com.galdarix.uhome.model.device;

public class DevicePermission {
    /**
     * auth may be null when absent; check it before reading its flags.
     */
    @c.e.a.b.a.b_2(b = "auth")
    private DeviceAuth auth;
    @c.e.a.b.a.b_2(b = "authType")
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

/*
 * Sends bind settings to the device named by the inherited devId: a host address, port, token,
 * security code and protocol type string. buildJson nests them under device_bind_info_req.
 * ControlBaseProtocol registers no pairing for this request.
 */
package com.galdarix.uhome.control.base.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

/**
 * Request sent under "device_bind_info_req".
 */
public class DeviceBindInfoReq extends BasicDeviceReq {
    /**
     * IPv4 host address kept as text without format checks; port beside it is 0 until set.
     */
    @JsonField(name = "ip4hostaddress")
    private String ip4hostaddress;

    @JsonField(name = "port")
    private int port;

    /**
     * Serialized into the body and, unlike the password fields of the config requests, also
     * printed by toString.
     */
    @JsonField(name = "token")
    private String token;

    @JsonField(name = "security")
    private int security;

    /**
     * Free-text protocol type, null until set.
     */
    @JsonField(name = "devProtocolType")
    private String devProtocolType;

    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("device_bind_info_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getIp4hostaddress() {
        return ip4hostaddress;
    }

    public void setIp4hostaddress(String ip4hostaddress) {
        this.ip4hostaddress = ip4hostaddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getDevProtocolType() {
        return devProtocolType;
    }

    public void setDevProtocolType(String devProtocolType) {
        this.devProtocolType = devProtocolType;
    }

    @Override
    public String toString() {
        // Prints every field, the token included.
        return "DeviceBindInfoReq{" + super.toString() + ", ip4hostaddress=" + ip4hostaddress + ", port=" + port + ", token=" + token + ", security=" + security + ", devProtocolType=" + devProtocolType + '}';
    }
}

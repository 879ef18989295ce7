/*
 * Tells the device named by the inherited devId about a gateway. It sends the device's own host
 * address and port, the gateway address and port, and a security code. buildJson nests them under
 * device_set_gateway_req. ControlBaseProtocol registers no pairing for this request.
 */
package com.galdarix.uhome.control.base.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

/**
 * Request sent under "device_set_gateway_req".
 */
public class DeviceSetGatewayReq extends BasicDeviceReq {
    /**
     * Address of the device itself, kept apart from the gateway address below; neither is
     * format-checked.
     */
    @JsonField(name = "ip4hostaddress")
    private String ip4hostaddress;

    @JsonField(name = "port")
    private int port;

    /**
     * Gateway address as text; the JSON key is gateway.
     */
    @JsonField(name = "gateway")
    private String gateway;

    /**
     * Gateway port, serialized under gatewayport and 0 until set.
     */
    @JsonField(name = "gatewayport")
    private int gatewayport;

    /**
     * Int code, 0 until set, with no range check.
     */
    @JsonField(name = "security")
    private int security;

    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("device_set_gateway_req", JsonUtils.toJson(this));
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

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getGatewayport() {
        return gatewayport;
    }

    public void setGatewayport(int gatewayport) {
        this.gatewayport = gatewayport;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    @Override
    public String toString() {
        return "DeviceSetGatewayReq{" + super.toString() + ", ip4hostaddress=" + ip4hostaddress + ", port=" + port + ", gateway=" + gateway + ", gatewayport=" + gatewayport + ", security=" + security + '}';
    }
}

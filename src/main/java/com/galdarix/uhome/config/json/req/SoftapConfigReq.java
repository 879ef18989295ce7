/*
 * Bundles the settings sent under softap_config_req. They cover the access point ssid, password
 * and security code, a main and an assistant domain each with a port, country, a DHCP type with
 * static address fields, a second password and a room name. buildJson nests the JsonUtils form of
 * all annotated fields under that key. ConfigProtocol pairs this request with the generic
 * BasicResp. No setter validates anything: unset strings stay null and unset ints hold 0. toString
 * omits both password fields.
 */
package com.galdarix.uhome.config.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicReq;

/**
 * Request sent under "softap_config_req".
 */
public class SoftapConfigReq extends BasicReq {
    @JsonField(name = "typeId")
    private String typeId;

    @JsonField(name = "apSsid")
    private String apSsid;

    /**
     * Serialized into the body but never printed by toString.
     */
    @JsonField(name = "apPassword")
    private String apPassword;

    /**
     * Int code taken as given with no range check; 0 when never set.
     */
    @JsonField(name = "security")
    private int security;

    @JsonField(name = "mainDomain")
    private String mainDomain;

    /**
     * Port for mainDomain; nothing here keeps it within a valid port range, and it is 0 if never
     * set.
     */
    @JsonField(name = "mainDomainPort")
    private int mainDomainPort;

    @JsonField(name = "country")
    private String country;

    /**
     * Stored as free text. ip, mask, gateway and dns are serialized alongside it whatever its
     * value, since nothing in this class drops them.
     */
    @JsonField(name = "dhcpType")
    private String dhcpType;

    @JsonField(name = "assistantDomain")
    private String assistantDomain;

    /**
     * Port for assistantDomain, handled the same way as mainDomainPort.
     */
    @JsonField(name = "assistantDomainPort")
    private int assistantDomainPort;

    /**
     * ip, mask, gateway and dns are plain strings whose format is not checked. Each is sent
     * exactly as set.
     */
    @JsonField(name = "ip")
    private String ip;

    @JsonField(name = "mask")
    private String mask;

    @JsonField(name = "gateway")
    private String gateway;

    @JsonField(name = "dns")
    private String dns;

    /**
     * A second password field, separate from apPassword. Both go into the JSON body and both are
     * left out of toString.
     */
    @JsonField(name = "password")
    private String password;

    @JsonField(name = "roomName")
    private String roomName;

    /**
     * Every annotated field goes into the body, including the null ones; how nulls are written is
     * up to JsonUtils.
     */
    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("softap_config_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getMainDomain() {
        return mainDomain;
    }

    public void setMainDomain(String mainDomain) {
        this.mainDomain = mainDomain;
    }

    public int getMainDomainPort() {
        return mainDomainPort;
    }

    public void setMainDomainPort(int mainDomainPort) {
        this.mainDomainPort = mainDomainPort;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDhcpType() {
        return dhcpType;
    }

    public void setDhcpType(String dhcpType) {
        this.dhcpType = dhcpType;
    }

    public String getAssistantDomain() {
        return assistantDomain;
    }

    public void setAssistantDomain(String assistantDomain) {
        this.assistantDomain = assistantDomain;
    }

    public int getAssistantDomainPort() {
        return assistantDomainPort;
    }

    public void setAssistantDomainPort(int assistantDomainPort) {
        this.assistantDomainPort = assistantDomainPort;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        // Prints every field except apPassword and password, so a logged request shows neither.
        return "SoftapConfigReq{sn=" + getSn() + ", typeId=" + typeId + ", apSsid=" + apSsid + ", security=" + security + ", mainDomain=" + mainDomain + ", mainDomainPort=" + mainDomainPort + ", country=" + country + ", dhcpType=" + dhcpType + ", assistantDomain=" + assistantDomain + ", assistantDomainPort=" + assistantDomainPort + ", ip=" + ip + ", mask=" + mask + ", gateway=" + gateway + ", dns=" + dns + ", roomName=" + roomName + '}';
    }
}

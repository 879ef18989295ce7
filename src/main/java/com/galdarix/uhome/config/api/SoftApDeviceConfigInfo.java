/*
 * Carries SoftAP config state in two groups: the fields the device reports, all replaced together
 * by setDeviceInfo, and the router and gateway settings the caller sets one by one before the info
 * is passed to configBySoftAp. Among the reported fields only typeId also has its own setter.
 * Until set, strings are null, ports are 0, dhcpType is DHCP and apList is an empty list.
 */
package com.galdarix.uhome.config.api;

import java.util.ArrayList;

/**
 * SoftAP config data of one device: what the device reports about itself and the APs it sees,
 * and the router and gateway settings to send to it.
 */
public class SoftApDeviceConfigInfo {
    /**
     * How the device gets its address on the router.
     */
    public enum DhcpType {
        DHCP,
        STATIC
    }

    private String eProtocolVer;
    private String typeId;
    private String mac;
    private String ip;
    private String roomName;
    /**
     * Starts empty, but setDeviceInfo stores whatever list it is given, null included, and
     * getApList returns that same list object.
     */
    private ArrayList<SoftApApInfo> apList = new ArrayList<SoftApApInfo>();

    private String apSsid;
    private String apPassword;
    private String mainDomain;
    private int mainDomainPort;
    private String country;
    /**
     * DHCP unless the caller chooses STATIC.
     */
    private DhcpType dhcpType = DhcpType.DHCP;
    private String assistantDomain;
    private int assistantDomainPort;

    /**
     * All six fields are overwritten, nulls included, and the list reference is stored as it is
     * passed.
     */
    public void setDeviceInfo(String eProtocolVer, String typeId, String mac, String ip, String roomName, ArrayList<SoftApApInfo> apList) {
        this.eProtocolVer = eProtocolVer;
        this.typeId = typeId;
        this.mac = mac;
        this.ip = ip;
        this.roomName = roomName;
        this.apList = apList;
    }

    /**
     * A SoftAP device is known by its MAC until it joins the router.
     */
    public String getDeviceId() {
        // Returns the same value as getMac.
        return mac;
    }

    public String geteProtocolVer() {
        return eProtocolVer;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getRoomName() {
        return roomName;
    }

    public ArrayList<SoftApApInfo> getApList() {
        return apList;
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

    public DhcpType getDhcpType() {
        return dhcpType;
    }

    public void setDhcpType(DhcpType dhcpType) {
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

    @Override
    public String toString() {
        // apPassword, assistantDomain and assistantDomainPort are left out of this text.
        return "SoftApDeviceConfigInfo{typeId=" + typeId + ", mac=" + mac + ", ip=" + ip + ", eProtocolVer=" + eProtocolVer
                + ", roomName=" + roomName + ", apList=" + apList + ", apSsid=" + apSsid + ", mainDomain=" + mainDomain
                + ", mainDomainPort=" + mainDomainPort + ", country=" + country + ", dhcpType=" + dhcpType + '}';
    }
}

/*
 * Exposes a SoftApDeviceConfigInfo under the names the app uses: each accessor other than
 * getAplist reads or writes the wrapped object directly, so nothing is copied and changes made
 * here show in getDeviceConfigInfo's result. The no-argument constructor starts from an empty
 * SoftApDeviceConfigInfo, and getAplist builds a fresh list of uSDKDeviceConfigInfoAP on each
 * call.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.SoftApApInfo;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SoftAP/SmartLink 设备配置信息. Wraps the config layer's SoftApDeviceConfigInfo, which is read from the
 * device hotspot and handed back to it with the router and gateway settings filled in.
 */
public class uSDKDeviceConfigInfo {
    /**
     * Shared with whoever passed it in; if it is null, every accessor except getDeviceConfigInfo
     * throws NullPointerException.
     */
    private SoftApDeviceConfigInfo deviceConfigInfo;

    public uSDKDeviceConfigInfo() {
        this(new SoftApDeviceConfigInfo());
    }

    public uSDKDeviceConfigInfo(SoftApDeviceConfigInfo deviceConfigInfo) {
        this.deviceConfigInfo = deviceConfigInfo;
    }

    public SoftApDeviceConfigInfo getDeviceConfigInfo() {
        return deviceConfigInfo;
    }

    /**
     * 设备MAC, 即设备ID
     */
    public String getMac() {
        return deviceConfigInfo.getDeviceId();
    }

    /**
     * Same value as getMac, the wrapped device id.
     */
    public String getDeviceMac() {
        return getMac();
    }

    public String getTypeIdentifier() {
        return deviceConfigInfo.getTypeId();
    }

    public String getApSsid() {
        return deviceConfigInfo.getApSsid();
    }

    /**
     * Writes the value that getApSsid returns.
     */
    public void setApSid(String apSsid) {
        deviceConfigInfo.setApSsid(apSsid);
    }

    public String getApPassword() {
        return deviceConfigInfo.getApPassword();
    }

    public void setApPassword(String apPassword) {
        deviceConfigInfo.setApPassword(apPassword);
    }

    /**
     * The gateway accessors map to the wrapped object's main domain and main domain port.
     */
    public String getMainGatewayDomain() {
        return deviceConfigInfo.getMainDomain();
    }

    public void setMainGatewayDomain(String domain) {
        deviceConfigInfo.setMainDomain(domain);
    }

    public int getMainGatewayPort() {
        return deviceConfigInfo.getMainDomainPort();
    }

    public void setMainGatewayPort(int port) {
        deviceConfigInfo.setMainDomainPort(port);
    }

    public String getCountry() {
        return deviceConfigInfo.getCountry();
    }

    public void setCountry(String country) {
        deviceConfigInfo.setCountry(country);
    }

    /**
     * 设备热点扫描到的路由器列表
     */
    public List<uSDKDeviceConfigInfoAP> getAplist() {
        // A null AP list yields an empty list rather than null; each SoftApApInfo becomes one
        // uSDKDeviceConfigInfoAP with its ssid and power, in the same order, so two scanned
        // routers give a two-element list.
        List<uSDKDeviceConfigInfoAP> apList = new ArrayList<>();
        if (deviceConfigInfo.getApList() != null) {
            for (SoftApApInfo ap : deviceConfigInfo.getApList()) {
                apList.add(new uSDKDeviceConfigInfoAP(ap.getSsid(), ap.getPower()));
            }
        }
        return apList;
    }
}

/*
 * Plain mutable parameter holder for SoftAP configuration: each field has a getter and a setter,
 * and the setters store values as given with no range check.
 */
package com.galdarix.uhome.usdk.api;

import java.util.List;

/**
 * SoftAP配网参数: 路由器SSID和密码, 超时(秒, 30-120), 网关, 国家, 允许的uplusId列表
 */
public class uSDKSoftApConfigInfo {
    private String ssid;
    private String password;
    /**
     * Stays 60 unless setTimeout is called; the other int fields start at 0, the booleans at false
     * and the references at null.
     */
    private int timeout = 60;
    private boolean timerValidInBackground;
    /**
     * The list reference is stored and returned as is, so later changes the caller makes to the
     * list show through here.
     */
    private List<String> uplusIDList;
    private String mainGatewayDomain;
    /**
     * Port stays 0 until set, independently of the domain.
     */
    private int mainGatewayPort;
    private String country;
    /**
     * Starts false, so a caller has to set it explicitly to get true.
     */
    private boolean security;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isTimerValidInBackground() {
        return timerValidInBackground;
    }

    public void setTimerValidInBackground(boolean timerValidInBackground) {
        this.timerValidInBackground = timerValidInBackground;
    }

    public List<String> getUplusIDList() {
        return uplusIDList;
    }

    public void setUplusIDList(List<String> uplusIDList) {
        this.uplusIDList = uplusIDList;
    }

    public String getMainGatewayDomain() {
        return mainGatewayDomain;
    }

    public void setMainGatewayDomain(String mainGatewayDomain) {
        this.mainGatewayDomain = mainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    public void setMainGatewayPort(int mainGatewayPort) {
        this.mainGatewayPort = mainGatewayPort;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }
}

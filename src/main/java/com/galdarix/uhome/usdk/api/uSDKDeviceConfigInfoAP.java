/*
 * Read-only pair of a router's SSID and signal power, fixed at construction; power is kept as the
 * int it was given.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备热点扫描到的路由器: SSID 和信号强度
 */
public class uSDKDeviceConfigInfoAP {
    private String ssid;
    private int power;

    public uSDKDeviceConfigInfoAP(String ssid, int power) {
        this.ssid = ssid;
        this.power = power;
    }

    public String getSsid() {
        return ssid;
    }

    public int getPower() {
        return power;
    }
}

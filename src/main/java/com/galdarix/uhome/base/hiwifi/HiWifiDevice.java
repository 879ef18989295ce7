package com.galdarix.uhome.base.hiwifi;

/**
 * Device seen by the HiWifi router: its MAC and its Wi-Fi name.
 */
public class HiWifiDevice {
    private String mac;

    private String name;

    public HiWifiDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}

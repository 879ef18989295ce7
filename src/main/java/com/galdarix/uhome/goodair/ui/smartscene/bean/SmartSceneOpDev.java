/*
 * Mutable holder for one device entry of a scene run: device id (GeofenceToggleMessageActivity
 * puts the MAC there), wifi type and command string, all null until set.
 */
package com.galdarix.uhome.goodair.ui.smartscene.bean;

/**
 * A device of a smart scene with the command it runs.
 */
public class SmartSceneOpDev {
    private String deviceId;
    private String wifiType;
    private String command;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}

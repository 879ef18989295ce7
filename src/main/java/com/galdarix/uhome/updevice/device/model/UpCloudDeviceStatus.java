/*
 * Mutable holder of a device's cloud online flag, with no other state.
 */
package com.galdarix.uhome.updevice.device.model;

/**
 * Cloud-side online flag of a device.
 */
public class UpCloudDeviceStatus {

    private boolean online;

    public UpCloudDeviceStatus(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        // The printed label is UpDeviceStatus, not the class name.
        return "UpDeviceStatus [ online = " + online + " ]";
    }
}

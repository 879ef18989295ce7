/*
 * Mutable holder of one string resource id that describes a device's status; it is built with an
 * initial id, which the setter can change.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

public class HomeDeviceStatus {

    protected int mDeviceStatusStringId;

    public HomeDeviceStatus(int deviceStatusStringId) {
        mDeviceStatusStringId = deviceStatusStringId;
    }

    public int getDeviceStatusStringId() {
        return mDeviceStatusStringId;
    }

    public void setDeviceStatusStringId(int deviceStatusStringId) {
        this.mDeviceStatusStringId = deviceStatusStringId;
    }
}

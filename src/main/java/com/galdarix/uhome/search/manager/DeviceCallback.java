package com.galdarix.uhome.search.manager;

import com.galdarix.uhome.base.api.SearchedDevice;

/**
 * LAN search events: a device appeared, changed, or went away (with the offline reason).
 */
public interface DeviceCallback {
    void onDeviceAdd(SearchedDevice device);

    void onDeviceUpdate(SearchedDevice device);

    void onDeviceDel(SearchedDevice device, int offLineReason);
}

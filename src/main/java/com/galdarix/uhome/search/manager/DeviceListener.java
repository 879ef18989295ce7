package com.galdarix.uhome.search.manager;

/**
 * Unconfigured device scan events.
 */
public interface DeviceListener {
    void onDeviceScanned(ScanDevice device);

    void onDeviceRemoved(ScanDevice device);
}

package com.galdarix.uhome.ble.api;

/**
 * Listener for the ble devices found while searching
 */
public interface BleConfigListener {

    /**
     * one device found
     *
     * @param deviceMac   device mac
     * @param productName device name
     * @param productUsn  product usn
     */
    void onDeviceFound(String deviceMac, String productName, String productUsn);
}

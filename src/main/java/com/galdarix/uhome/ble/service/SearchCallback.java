/*
 * Turns one scan's SDK events into BleHalNative search responses tagged with the scan's requestId.
 * Start sends event 0, stop sends 1, error sends 2, and each newly found device sends 3; the
 * non-device events carry null mac, name and data.
 */
package com.galdarix.uhome.ble.service;

import lib.common.kit.ble.scan.ScanEvents.ScanCallback;
import lib.common.kit.ble.scan.ScanResult;

import java.util.ArrayList;

public class SearchCallback implements ScanCallback {
    private long requestId;
    private ArrayList<ScanResult> foundDevices;

    public SearchCallback(long requestId) {
        this.requestId = requestId;
        foundDevices = new ArrayList<>();
    }

    @Override
    public void onStart() {
        BleHalNative.sendSearchResponse(0, null, null, null, requestId);
    }

    @Override
    public void onFound(ScanResult scanResult) {
        // A result equal to one already reported in this scan is ignored; the check is a linear
        // pass over foundDevices.
        for (ScanResult foundDevice : foundDevices) {
            if (foundDevice.equals(scanResult)) {
                return;
            }
        }
        String macAddr = scanResult.getMac();
        String deviceName = scanResult.getName();
        byte[] advData = scanResult.getData();
        if (advData == null) {
            // Missing advertising data is sent as an empty array, and the mac is sent upper-cased.
            advData = new byte[0];
        }
        BleHalNative.sendSearchResponse(3, macAddr.toUpperCase(), deviceName, advData, requestId);
        foundDevices.add(scanResult);
    }

    @Override
    public void onStop() {
        BleHalNative.sendSearchResponse(1, null, null, null, requestId);
    }

    @Override
    public void onError() {
        BleHalNative.sendSearchResponse(2, null, null, null, requestId);
    }
}

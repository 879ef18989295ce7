/*
 * Passes on the SDK's connect-state changes only for the mac it was registered for, and reports
 * them to native code as 1 when the SDK status is 32 and as 0 for any other status.
 */
package com.galdarix.uhome.ble.service;

import lib.common.kit.ble.GattEvents.ConnectStatusEvents.ConnectStatusListener;

public class ConnectStatusCallback extends ConnectStatusListener {
    private String mac;
    public ConnectStatusCallback(String mac){
        this.mac = mac;
    }
    @Override
    public void onStatusChanged(String mac, int status) {
        if (!mac.equals(this.mac)){
            return;
        }
        BleHalNative.sendConnectStatusChangedResponse(mac, status == 32 ? 1 : 0);
    }

}

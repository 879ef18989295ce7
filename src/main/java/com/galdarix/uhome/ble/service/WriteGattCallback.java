/*
 * Reports the status of one characteristic write to native code, together with the mac, UUID
 * strings and requestId captured when writeGatt was issued; a write returns no data.
 */
package com.galdarix.uhome.ble.service;

import lib.common.kit.ble.GattEvents.Callbacks.WriteGattListener;

public class WriteGattCallback implements WriteGattListener {
    private String mac;
    private String serviceUuid;
    private String characterUuid;
    private long requestId;
    public WriteGattCallback(String mac, String serviceUuid,String characterUuid, long requestId){
        this.mac = mac;
        this.serviceUuid = serviceUuid;
        this.characterUuid = characterUuid;
        this.requestId = requestId;
    }

    @Override
    public void onWrite(int status) {
        BleHalNative.sendWriteGattResponse(mac, serviceUuid, characterUuid, status, requestId);
    }
}

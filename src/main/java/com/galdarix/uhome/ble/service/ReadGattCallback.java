/*
 * Returns the result of one characteristic read to native code, pairing the SDK status and bytes
 * with the mac, UUID strings and requestId captured when readGatt was issued.
 */
package com.galdarix.uhome.ble.service;

import lib.common.kit.ble.GattEvents.Callbacks.ReadGattListener;

public class ReadGattCallback implements ReadGattListener {
    private String mac;
    private String serviceUuid;
    private String characterUuid;
    private long requestId;
    public ReadGattCallback(String mac, String serviceUuid,String characterUuid, long requestId){
        this.mac = mac;
        this.serviceUuid = serviceUuid;
        this.characterUuid = characterUuid;
        this.requestId = requestId;
    }

    @Override
    public void onRead(int status, byte[] bytes) {
        BleHalNative.sendReadGattResponse(mac, serviceUuid, characterUuid, status, bytes, requestId);
    }
}

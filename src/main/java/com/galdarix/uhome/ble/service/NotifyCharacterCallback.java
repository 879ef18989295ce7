/*
 * Relays characteristic notifications for one mac to BleHalNative: each notify is sent with status
 * 0 and its bytes, and a failure sends the SDK status with null data.
 */
package com.galdarix.uhome.ble.service;

import lib.common.kit.ble.GattEvents.Callbacks.NotifyCharacterListener;

import java.util.UUID;

public class NotifyCharacterCallback implements NotifyCharacterListener {
    private String mac;
    private String serviceUuid;
    private String characterUuid;
    public NotifyCharacterCallback(String mac, String serviceUuid,String characterUuid){
        this.mac = mac;
        this.serviceUuid = serviceUuid;
        this.characterUuid = characterUuid;
    }

    @Override
    public void onFailed(int status) {
        BleHalNative.sendNotifyCharacterResponse(mac, serviceUuid.toString(), characterUuid.toString(), status, null);
    }

    @Override
    public void onNotify(UUID serviceUUID, UUID mCharacteristic, byte[] bytes) {
        // Uses the UUIDs carried by the event rather than the stored strings, so they appear in
        // UUID.toString form.
        BleHalNative.sendNotifyCharacterResponse(mac, serviceUUID.toString(), mCharacteristic.toString(), 0, bytes);
    }
}

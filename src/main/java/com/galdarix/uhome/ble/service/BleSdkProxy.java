/*
 * Lazily created singleton that owns the BleSdk instance and turns each request into an SDK call
 * with its own callback object. The callback keeps the mac, UUID strings and requestId, so that
 * its result can be reported through BleHalNative.
 */
package com.galdarix.uhome.ble.service;

import android.content.Context;

import lib.common.kit.ble.client.BleSdk;
import lib.common.kit.ble.client.SdkSetup;
import lib.common.kit.ble.scan.ScanParams;

import java.util.UUID;

public class BleSdkProxy {
    private  static BleSdkProxy instance;
    /**
     * Null until init runs; every other method dereferences it, so init must be called first.
     */
    private BleSdk sdk;
    private BleSdkProxy() {
    }

    public static  BleSdkProxy getInstance(){
        if(instance == null){
            instance = new BleSdkProxy();
        }
        return instance;
    }

    public void startScan(int interval, int mode, long requestId) {
        ScanParams scanParams = new ScanParams.Builder().setRange(interval,mode).build();
        // A new SearchCallback is made for each scan, so its duplicate list starts empty each
        // time.
        sdk.startScan(scanParams, new SearchCallback(requestId));
    }

    public void init(Context appCtx) {
        // SdkSetup runs before BleSdk is built, and sdk is assigned before BleHalNative.init, so
        // requests that arrive afterwards find it set.
        SdkSetup.init(appCtx);
        sdk = new BleSdk(appCtx);
        BleHalNative.init();
    }

    public void disconnectGatt(String mac) {
        sdk.disconnect(mac);
    }

    public void connectGatt(String mac, long requestId) {
        sdk.connect(mac, new ConnectGattCallback(mac, requestId));
    }

    public void registerNotifyCharacter(String mac, String serviceUuid, String characterureUuid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string before any SDK
        // call is made; the callback keeps the caller's original strings.
        UUID serviceUUID = UUID.fromString(serviceUuid);
        UUID mCharacteristic = UUID.fromString(characterureUuid);
        sdk.registerNotifyCharacteristic(mac, serviceUUID, mCharacteristic, new NotifyCharacterCallback(mac, serviceUuid, characterureUuid));
    }

    public void readGatt(String mac, String serviceUuid, String characterureUuid, long requestId) {
        UUID serviceUUID = UUID.fromString(serviceUuid);
        UUID mCharacteristic = UUID.fromString(characterureUuid);
        sdk.readCharacteristic(mac, serviceUUID, mCharacteristic, new ReadGattCallback(mac, serviceUuid, characterureUuid, requestId));
    }

    public void writeGatt(String mac, String serviceUuid, String characterureUuid, byte[] value, long requestId) {
        UUID serviceUUID = UUID.fromString(serviceUuid);
        UUID mCharacteristic = UUID.fromString(characterureUuid);
        sdk.writeCharacteristic(mac, serviceUUID, mCharacteristic, value, new WriteGattCallback(mac, serviceUuid, characterureUuid, requestId));

    }

    public void stopScan() {
        sdk.stopScan();
    }

    public void registerConnectStatus(String mac) {
        sdk.registerConnectStatus(mac, new ConnectStatusCallback(mac));
    }
}

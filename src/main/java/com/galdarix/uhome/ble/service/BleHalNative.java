/*
 * Bridges native code and the Java BLE SDK. The static Java methods forward scan, connect, read,
 * write and registration requests to the BleSdkProxy singleton. The SDK callbacks in this package
 * then report results through the native send*Response methods, carrying the same requestId so
 * that each answer can be matched to its request.
 */
package com.galdarix.uhome.ble.service;

public class BleHalNative {

    /**
     * Invoked by BleSdkProxy.init only after its sdk field is set, so any request forwarded
     * afterwards reaches a constructed SDK.
     */
    public static native void init();

    //搜索事件回复
    public static native void sendSearchResponse(int event, String mac, String name, byte[] advData, long requestId);

    //gatt连接状态变化回复
    public static native void sendConnectStatusChangedResponse(String mac, int status);

    //写gatt回复
    public static native void sendWriteGattResponse(String mac, String serviceUuid, String characteristicUuid, int status, long requestId);

    //主动接收到数据回复
    public static native void sendNotifyCharacterResponse(String mac, String serviceUuid, String characteristicUuid, int status, byte[] value);

    //读gatt回复
    public static native void sendReadGattResponse(String mac, String serviceUuid, String characteristicUuid, int status, byte[] value, long requestId);

    //gatt连接回复
    public static native void sendConnectGattResponse(int status, String mac, String json, long requestId);

    /**
     * interval and mode go straight into ScanParams.setRange, and requestId is echoed in every
     * search response of this scan.
     */
    public static void startSearch(int interval, int mode, long requestId) {
        BleSdkProxy.getInstance().startScan(interval, mode, requestId);
    }

    public static void stopSearch() {
        BleSdkProxy.getInstance().stopScan();
    }

    public static void registerConnectStatusListener(String mac) {
        BleSdkProxy.getInstance().registerConnectStatus(mac);
    }

    public static void disconnectGatt(String mac) {
        BleSdkProxy.getInstance().disconnectGatt(mac);
    }

    public static void connectGatt(String mac, long requestId) {
        BleSdkProxy.getInstance().connectGatt(mac, requestId);
    }

    public static void registerNotifyCharacterListener(String mac, String serviceUuid, String characterUuid) {
        BleSdkProxy.getInstance().registerNotifyCharacter(mac, serviceUuid, characterUuid);
    }

    public static void readGatt(String mac, String serviceUuid, String characterUuid, long requestId) {
        BleSdkProxy.getInstance().readGatt(mac, serviceUuid, characterUuid, requestId);
    }

    public static void writeGatt(String mac, String serviceUuid, String characterUuid, byte[] value, long requestId) {
        BleSdkProxy.getInstance().writeGatt(mac, serviceUuid, characterUuid, value, requestId);
    }

}

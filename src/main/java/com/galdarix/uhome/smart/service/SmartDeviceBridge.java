/*
 * Singleton facade over one SmartDeviceNative object. Each public method passes its arguments to
 * the matching native call and returns that call's result unchanged. The constructor registers
 * MessageHub's instance as the receiver for user packages, and it runs when getInstance first
 * loads the holder class. As a RequestHandler, send ignores its request and returns 0.
 */
package com.galdarix.uhome.smart.service;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;

public class SmartDeviceBridge implements RequestHandler {

    /**
     * There is exactly one native object per bridge, and the bridge itself is a holder-based
     * singleton.
     */
    private SmartDeviceNative device = new SmartDeviceNative();

    private static class SmartDeviceBridgeHolder {
        private static SmartDeviceBridge INSTANCE = new SmartDeviceBridge();
    }

    private SmartDeviceBridge() {
        // The receiver is set during construction, so it is already in place when getInstance
        // first returns.
        device.setUserPackageReceive(MessageHub.getInstance());
    }

    public static SmartDeviceBridge getInstance() {
        return SmartDeviceBridgeHolder.INSTANCE;
    }

    @Override
    public int send(BasicReq basicReq) {
        return 0;
    }

    public int writeResponse(String devId, int sn, int errNo) {
        return device.writeRsp(devId, sn, errNo);
    }

    public int readResponse(String devId, int sn, String value, int errNo) {
        return device.readRsp(devId, sn, value, errNo);
    }

    public int initDevice(String path, int mode, String appId, String appKey) {
        return device.init(path, mode, appId, appKey);
    }

    public int reportStatus(String devId, String status) {
        return device.reportStatus(devId, status);
    }

    public int reportBigData(String devId, String type, String data, int length) {
        return device.reportBigData(devId, type, data, length);
    }

    public int businessUpload(String devId, String type, byte[] data, int length) {
        return device.businessUp(devId, type, data, length);
    }

    /**
     * auth chooses between addAuthDevice and addDevice. Both take the same five arguments, and the
     * native String result is returned as is.
     */
    public String addDeviceOrAuth(String devId, String typeId, String typeName, String version, String extra, boolean auth) {
        return auth ? device.addAuthDevice(devId, typeId, typeName, version, extra) : device.addDevice(devId, typeId, typeName, version, extra);
    }

    public void callback(String json) {
        device.callback(json);
    }

    public int release() {
        return device.release();
    }

    public int deleteDevice(String devId) {
        return device.delDevice(devId);
    }

    public int operationResponse(String devId, int sn, String result, int errNo) {
        return device.opRsp(devId, sn, result, errNo);
    }

    public int reportAlarm(String devId, String alarm) {
        return device.reportAlarm(devId, alarm);
    }

    public int refreshMdns() {
        return device.refreshMdns();
    }

    public int bindWindow(String devId, String windowId) {
        return device.bindWindow(devId, windowId);
    }

    /**
     * Forwards to the native restartDevGW call.
     */
    public int restartGateway() {
        return device.restartDevGW();
    }
}

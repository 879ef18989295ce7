/*
 * Java face of the native virtual device core: every method except getTo is native. It covers init
 * with a path, a mode and app credentials, device add and delete, status, alarm and data reports,
 * replies to read, write and operate requests, and release.
 */
package com.galdarix.uhome.smart.service;

import com.galdarix.uhome.base.service.BaseNative;

/**
 * Native virtual device core; the cloud requests for the devices come back through callback.
 */
public class SmartDeviceNative extends BaseNative {
    public native int init(String path, int mode, String appId, String appKey);

    public native String addDevice(String devId, String typeId, String typeName, String version, String extra);

    /**
     * Same parameters as addDevice; both adds return a String, not an int status.
     */
    public native String addAuthDevice(String devId, String typeId, String typeName, String version, String extra);

    public native int delDevice(String devId);

    public native int reportStatus(String devId, String pairsJson);

    public native int reportAlarm(String devId, String pairsJson);

    public native int reportBigData(String devId, String type, String data, int len);

    public native int businessUp(String devId, String type, byte[] data, int len);

    public native int readRsp(String devId, int sn, String value, int errNo);

    public native int writeRsp(String devId, int sn, int errNo);

    public native int opRsp(String devId, int sn, String resultJson, int errNo);

    public native int bindWindow(String devId, String sn);

    public native int refreshMdns();

    public native int restartDevGW();

    public native int release();

    /**
     * Fixed to value of this native class: 7, where SearchNative returns 6.
     */
    @Override
    protected int getTo() {
        return 7;
    }
}

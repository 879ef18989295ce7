/*
 * Java face of the native LAN control library. Its methods create and delete the native side, log
 * devices in and out, send control commands as JSON and update the remote user.
 */
package com.galdarix.uhome.control.local.service;

import com.galdarix.uhome.base.service.BaseNative;
import com.galdarix.uhome.control.cloud.service.CloudControlNative;

/**
 * Native LAN control; getTo returns 2, the value LocalControlService.isNotifyAllowed accepts.
 */
public class LocalControlNative extends BaseNative {
    /**
     * Also takes a CloudControlNative, so the native LAN side is built together with the cloud
     * one. The int result comes straight from native code.
     */
    public native int localCreate(String sdkConfig, CloudControlNative cloudNative);

    public native void localDelete();

    public native int devLogin(String devId, String mac, String ip, int port, int deviceType, String protocol, String key, int security);

    public native int devLogout(String devId);

    public native int devControl(String json);

    /**
     * Passes the cloud user id together with the path of the local key file for that user.
     */
    public native void remoteUpdateUser(long userId, String localKeyFilePath);

    @Override
    protected int getTo() {
        return 2;
    }
}

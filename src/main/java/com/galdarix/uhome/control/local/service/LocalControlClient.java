/*
 * Wraps one LocalControlNative instance in a singleton and forwards each call to it, returning the
 * native integer results. The constructor makes MessageHub the receiver of user packages coming
 * from native code. Requests arrive through send, as a RequestHandler, and are handed to native
 * code as JSON built by the request.
 */
package com.galdarix.uhome.control.local.service;

import com.galdarix.uhome.base.api.SdkConfig;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.control.base.netquality.ControlNativeHolder;
import com.galdarix.uhome.control.cloud.service.CloudControlNative;

import app.log.Logger;

/**
 * Local control client, it is the communication client for the local control native.
 *
 */

public class LocalControlClient implements RequestHandler {
    private LocalControlClient() {
        // set messages receiver
        nativeControl.setUserPackageReceive(MessageHub.getInstance());
    }

    private static class LocalControlClientHolder {
        private static LocalControlClient instance = new LocalControlClient();
    }

    public static LocalControlClient getInstance() {
        return LocalControlClientHolder.instance;
    }

    @Override
    public int send(BasicReq basicReq) {
        String json = basicReq.buildJson();
        Logger.debug("LocalControl send req <%s>", json);
        return nativeControl.devControl(json);
    }

    public int logoutDevice(String id) {
        return nativeControl.devLogout(id);
    }

    public int loginDevice(String id, String mac, String ipp, int port, int deviceType,
                           String protocol, String key, int security){
        return nativeControl.devLogin(id, mac, ipp, port, deviceType, protocol, key, security);
    }

    public void updateRemoteUser(long userId, String localKeyFilePath){
        nativeControl.remoteUpdateUser(userId, localKeyFilePath);
    }

    public int createNative() {
        // The cloud native object is kept in ControlNativeHolder and created here only if nothing
        // set it first, so local creation reuses an existing instance; LocalControlService treats
        // a return of 0 as success.
        if (ControlNativeHolder.cloudNative == null){
            ControlNativeHolder.cloudNative = new CloudControlNative();
        }
        return nativeControl.localCreate(SdkConfig.getInstance().getConfig(), ControlNativeHolder.cloudNative);
    }

    public void deleteNative() {
        nativeControl.localDelete();
    }

    private LocalControlNative nativeControl = new LocalControlNative();
}

/*
 * Singleton front for the cloud native layer: it wraps one CloudControlNative object kept in
 * ControlNativeHolder.cloudNative and forwards requests, device login and logout, and user create,
 * delete, start and stop to its native methods, returning their integer result codes unchanged.
 * The constructor also hands MessageHub to the native object as the receiver of user packages.
 */
package com.galdarix.uhome.control.cloud.service;

import app.log.Logger;

import com.galdarix.uhome.base.api.UserContext;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.control.base.netquality.ControlNativeHolder;
import com.galdarix.uhome.control.base.netquality.NetQualityMonitor;

public class CloudControl implements RequestHandler {

    private CloudControlNative nativeApi;

    private CloudControl() {
        // the native instance is shared, create it only once
        if (ControlNativeHolder.cloudNative == null) {
            ControlNativeHolder.cloudNative = new CloudControlNative();
        }

        // If another module already set ControlNativeHolder.cloudNative, this instance is
        // shared.
        this.nativeApi = ControlNativeHolder.cloudNative;

        this.nativeApi.setUserPackageReceive(MessageHub.getInstance());
    }

    public static CloudControl getInstance() {
        return CloudControl.InstanceHolder.INSTANCE;
    }

    @Override
    public int send(BasicReq basicReq) {
        // The request serializes itself; the JSON is logged before the call, and the native return
        // code is passed back to the caller as is.
        final String json = basicReq.buildJson();
        Logger.debug("CloudControl send req <%s>", json);
        return this.nativeApi.devControl(json);
    }

    public int logout(final String deviceId) {
        return this.nativeApi.devLogout(deviceId);
    }

    public int login(final String deviceId, String token) {
        return this.nativeApi.devLogin(deviceId, token);
    }

    public int createUser(final String clientId, final String appId, final String appKey, final int env) {
        int result = this.nativeApi.userCreate(UserContext.getInstance().getUserPackageId(), clientId, appId, appKey, env);
        // The handle is read only after userCreate, so NetQualityMonitor gets it as it stands once
        // the create call returns, whatever its result code.
        NetQualityMonitor.setHandle(this.getHandle());
        return result;
    }

    public void deleteUser() {
        this.nativeApi.userDelete();
    }

    public int startUser() {
        return this.nativeApi.userStart();
    }

    public int stopUser() {
        return this.nativeApi.userStop();
    }

    public long getHandle() {
        return this.nativeApi.getHandle();
    }

    /**
     * INSTANCE is built when getInstance first touches this holder class, and the JVM runs that
     * class initialization once.
     */
    private static class InstanceHolder {
        private static CloudControl INSTANCE = new CloudControl();
    }
}

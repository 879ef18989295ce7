/*
 * Gives the app one handle on the cloud connection, backed by the shared CloudControlService
 * instance. addDevice builds CloudDevice2 objects and registers them with that service, and
 * getDevice looks them back up by id. Start, stop, deleteUser, state and listener calls all
 * delegate to the same service. CloudDevice2 reaches the service through getService() to send its
 * own commands.
 */
package com.galdarix.uhome.control.cloud.connection;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.cloud.service.CloudControlService;

/**
 * <p>
 * 物联网云平台连接服务
 */


public class CloudConnection {

    /**
     * Assigned once in the constructor; isReleased treats null here as released.
     */
    private CloudControlService service;

    /**
     * Each construction calls initProfile and create on the instance returned by
     * CloudControlService.getInstance().
     */
    private CloudConnection(Context context, String appId, String appKey, int type) {
        this.service = CloudControlService.getInstance();
        this.service.initProfile(context);
        this.service.create(appId, appKey, type);
    }

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static CloudConnection create(Context context, String appId, String appKey, int type) {
        return new CloudConnection(context, appId, appKey, type);
    }

    /**
     * Only deleteUser, start and stop check this. The other methods use service directly.
     */
    private boolean isReleased() {
        return null == service;
    }


    /**
     * Returns null for an empty id, for an id the service does not know, and for a registered
     * device that is not a CloudDevice2.
     */
    public CloudDevice2 getDevice(String devId) {
        Device device = (TextUtils.isEmpty(devId)) ? null : service.getDevice(devId);
        return (null == device || !(device instanceof  CloudDevice2)) ? null : (CloudDevice2)device;
    }


    /**
     * 添加设备，并指定当前设备id对应的逻辑设备id(type id)
     *
     * @param devId  --> 设备id
     * @param typeId --> 逻辑设备id
     */
    public CloudDevice2 addDevice(String devId, String typeId) {
        // The device keeps a reference to this connection so its commands go through getService();
        // registering it under devId lets a later getDevice(devId) find it.
        CloudDevice2 newDevice = new CloudDevice2(this, devId, typeId);
        service.registerDevice(devId,newDevice);
        return newDevice;
    }


    protected CloudControlService getService() {
        return service;
    }

    public void deleteUser(ErrorCallback callback) {

        if (isReleased()) {
            return;
        }

        service.userDelete(callback);
    }

    public void setNotifyListener(CloudCallback callback) {
        // Passes the callback straight to the service with no release check.
        this.service.setCallback(callback);
    }

    public CloudConnectionState getState() {
        return service.getConnectState();
    }

    public void start(ErrorCallback callback) {

        if (isReleased()) {
            return;
        }

        service.userStart(callback);
    }


    public long getLastActiveTime() {
        // The value reported as the last active time is whatever the service's getHandle()
        // returns.
        return service.getHandle();
    }


    public void stop(ErrorCallback callback) {

        if (isReleased()) {
            return;
        }

        service.userStop(callback);
    }

}

/*
 * Implements a Device whose operations are all carried out through the cloud. Each method fetches
 * CloudControlService from the owning CloudConnection and forwards the device id, type id,
 * sub-device list and callbacks to it. Reads, string writes and operations attach the list from
 * resolveSubDeviceList, and writes also pass isMainDevice. release disconnects first and
 * unregisters only inside the disconnect callback. forSubDevice makes sub-device views as separate
 * objects that share the parent's connection, device id and type id.
 */
package com.galdarix.uhome.control.cloud.connection;

import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.cloud.service.CloudControlService;

import java.util.ArrayList;

/**
 * 云设备实现类
 */

public class CloudDevice2 extends Device {

    /**
     * Shared by this device and every copy made by forSubDevice; getDeviceStore guards against it
     * being null.
     */
    protected CloudConnection connection;

    protected CloudDevice2(CloudConnection connection, String devId, String typeId) {
        super(devId, typeId);
        this.connection = connection;
    }

    /**
     * Returns the owning connection; forSubDevice uses it to bind each copy to the same
     * connection.
     */
    public CloudConnection initComplexDevice() {
        return connection;
    }

    /***
     * 基于云平台实现断开连接
     */
    @Override
    public void connect(ErrorCallback callback) {
        Logger.debug("CloudDevice<%s>　disConnect ...", this.getDeviceId());
        CloudControlService service = connection.getService();
        // The disconnect result reaches callback; release depends on this to unregister the device
        // afterwards.
        service.disconnectDevice(getDeviceId(), callback);
    }

    @Override
    public void sendCommand(String command, int param, ErrorCallback callback) {
        CloudControlService service = connection.getService();
        // Neither command nor param is forwarded; only the callback goes to reportNotLocal.
        service.reportNotLocal(callback);
    }

    /***
     * 向指定设备发送读取命令
     */
    @Override
    public void sendCommandWithCallback(final String attribute, final int timeout, final ReadCallback callback, final ProgressListener progress) {
        Logger.debug("CloudDevice<%s>　readAttribute <%s>...", this.getDeviceId(), attribute);
        // The list is resolved with no arguments, then passed with the attribute and timeout to
        // readDeviceAttributes.
        ArrayList<Integer> subDeviceList = resolveSubDeviceList(null, null, false);
        CloudControlService service = connection.getService();
        service.readDeviceAttributes(getDeviceId(), attribute, subDeviceList, timeout, callback, progress);
    }


    @Override
    public void sendQuery(String attribute, ServiceCallback callback, ProgressListener progress) {

        CloudControlService service = connection.getService();
        // Every command field goes as null or 0, so only the device id, callback and progress
        // listener reach the service; the attribute argument is not used.
        service.sendDeviceCommand(getDeviceId(),
                null,
                0,
                null,
                0,
                null,
                callback,
                progress);

    }

    @Override
    public void sendStringCommand(String attribute, String value, int timeout, ErrorCallback callback, ProgressListener progress) {

        Logger.debug("CloudDevice<%s>　writeAttribute <%s> without subdeviceList ", this.getDeviceId(), attribute);
        ArrayList<Integer> subDeviceList = resolveSubDeviceList(null, null, false);
        CloudControlService service = connection.getService();
        // isMainDevice tells the service whether this write targets the main device or a
        // sub-device view.
        service.writeDeviceAttributes(getDeviceId(), attribute, value, subDeviceList, isMainDevice(), timeout, callback, progress);
    }

    @Override
    public void sendListCommand(String service, ArrayList<DeviceArgument> argument, int timeout, ErrorCallback callback, ProgressListener progress) {
        Logger.debug("CloudDevice<%s> execDeviceOperation <%s> args <%s> without subdeviceList", this.getDeviceId(), service, argument);

        // Here, unlike reads and string writes, the argument list goes to resolveSubDeviceList as
        // well as to the service.
        ArrayList<Integer> subDeviceList = resolveSubDeviceList(argument, null, false);
        connection.getService().execDeviceOperations(getDeviceId(), service, argument, subDeviceList, isMainDevice(), timeout, callback, progress);

    }


    /***
     * 基于云平台实现设备连接
     * [子设备不支持此接口，会直接返回]
     */
    @Override
    public void setSubscribed(boolean subscribed, ErrorCallback callback) {

        // A sub-device returns here without invoking callback, so a caller waiting on it gets no
        // result.
        if (this.isSubDevice()) {
            Logger.debug("CloudDevice<%s> subid:%d device can not subscribe!", this.getDeviceId(), this.getSubDeviceManager().getSubDeviceType());
            return;
        }

        Logger.debug("CloudDevice<%s>　connect ...", this.getDeviceId());
        CloudControlService service = connection.getService();
        // The subscribed flag and type id go to connectDevice together.
        service.connectDevice(getDeviceId(), getTypeId(), subscribed, callback);
    }

    public boolean isLocalControlSupported() {
        return false;
    }


    @Override
    public String getIp() {
        Logger.debug("get ip form cloud device so return nothing");
        // Returns an empty string rather than null, since a cloud device has no IP to report.
        return "";
    }

    public int getSignalStrength() {
        return 0;
    }

    @Override
    public void release() {
        // 先断开连接，再从服务中注销当前设备
        this.connect(new ErrorCallback() {
            @Override
            public void onResult(final ErrorConst error) {
                // A failed disconnect is only logged; unregistering still runs whatever the
                // result.
                if (error != ErrorConst.RET_USDK_OK) {
                    Logger.error("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!", getDeviceId(), error.getErrorId());
                }

                // Runs only when the disconnect callback fires, so the device stays registered
                // until then.
                connection.getService().unregisterDevice(getDeviceId());
            }
        });

    }

    @Override
    public BaseControlService getDeviceStore() {
        CloudConnection connect = this.connection;
        // Null when there is no connection, otherwise the connection's service as a
        // BaseControlService.
        return null == connect ? null : connect.getService();
    }


    public CloudDevice2 forSubDevice(int subDeviceId) {
        // A new object that differs from this one only in its sub-device id; it is not passed to
        // registerDevice here.
        CloudDevice2 subDevice = new CloudDevice2(initComplexDevice(), getDeviceId(), getTypeId());
        subDevice.setSubDeviceId(subDeviceId);
        return subDevice;
    }

}

package com.galdarix.uhome.smart.model;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.smart.model.listener.DeviceCommandRunner;
import com.galdarix.uhome.smart.service.SmartDeviceService;

import java.util.List;

/**
 * A virtual device the app adds to the smart device service, with the runner that answers the
 * commands sent to it.
 */
public class DeviceEntry {
    private String id;
    private String name;
    private String token;
    private String typeId;
    private String secret;
    /**
     * A short id gets the home prefix of the service; otherwise the id is a 12-character MAC.
     */
    private boolean shortId;
    private DeviceCommandRunner runner;

    public DeviceEntry(String id, String name, String token, String typeId, String secret, boolean shortId) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.typeId = typeId;
        this.secret = secret;
        this.shortId = shortId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUplusId() {
        return typeId;
    }

    public String getSecret() {
        return secret;
    }

    public boolean isShortId() {
        return shortId;
    }

    /**
     * The type name handed to the native add.
     */
    public String getSubType() {
        return name;
    }

    /**
     * The key the device authenticates with, handed to the native add.
     */
    public String getAuthKey() {
        return token;
    }

    public DeviceCommandRunner getRunner() {
        return runner;
    }

    public void setRunner(DeviceCommandRunner runner) {
        this.runner = runner;
    }

    public void reportStatus(List<DeviceAttribute> pairs, ErrorCallback callback) {
        SmartDeviceService.getInstance().reportStatus(id, pairs, callback);
    }

    public void reportAlarm(List<DeviceAttribute> pairs, ErrorCallback callback) {
        SmartDeviceService.getInstance().reportAlarm(id, pairs, callback);
    }

    public void reportBigData(String name, String data, ErrorCallback callback) {
        SmartDeviceService.getInstance().reportBigData(id, name, data, callback);
    }

    public void bindWindow(int timeout, ErrorCallback callback) {
        SmartDeviceService.getInstance().bindWindow(id, timeout, callback);
    }

    @Override
    public String toString() {
        return "DeviceEntry{id=" + id + ", name=" + name + ", typeId=" + typeId + ", shortId=" + shortId + '}';
    }
}

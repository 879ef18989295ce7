/*
 * Thin singleton front for the app-as-device API: each method forwards to the single
 * SmartDeviceService fetched when the registry is built, or to SystemManager for the version. Only
 * clearDevices adds logic of its own: it sends one delete per device and joins all the answers
 * into one callback.
 */
package com.galdarix.uhome.smart.model;

import android.content.Context;

import com.galdarix.uhome.base.api.CallResult;
import com.galdarix.uhome.base.api.DataCallback;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.SystemManager;
import com.galdarix.uhome.smart.model.listener.CloudListener;
import com.galdarix.uhome.smart.service.SmartDeviceService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Facade of the smart device service for the app-as-device API.
 */
public class DeviceRegistry {
    /**
     * Resolved once when the registry singleton is built, so every method here goes through this
     * one service object.
     */
    private SmartDeviceService service = SmartDeviceService.getInstance();

    private DeviceRegistry() {
    }

    public static DeviceRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void start(Context context, String appId, int mode, ErrorCallback callback) {
        service.startService(context, appId, mode, callback);
    }

    public void stop(ErrorCallback callback) {
        service.stopService(callback);
    }

    /**
     * Stops the service like stop; every device is deleted and the native core released.
     */
    public void shutdown(ErrorCallback callback) {
        service.stopService(callback);
    }

    /**
     * Deletes every added device; the callback gets the first failure, or OK.
     */
    public void clearDevices(final ErrorCallback callback) {
        final ArrayList<DeviceEntry> entries = service.getDevices();
        // Counts the deletes still pending; whichever answer takes it to zero fires the callback,
        // whatever order the answers come in.
        final AtomicInteger left = new AtomicInteger(entries.size());
        // One-slot array so the anonymous callbacks can change the result; it keeps the first
        // non-OK code. Example: answers OK, E1, E2 give E1.
        final ErrorConst[] result = {ErrorConst.RET_USDK_OK};
        // With no devices no delete answer would ever come, so OK is reported here at once.
        if (entries.isEmpty()) {
            if (callback != null) {
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
            return;
        }
        for (DeviceEntry entry : entries) {
            // Each device's delete gets its own callback, and all of them share left and result,
            // so with three devices the outer callback fires once, after the third answer.
            service.delDevice(entry.getId(), new DataCallback<String>() {
                @Override
                public void onResult(CallResult<String> callResult) {
                    if (callResult.getErrorConst() != ErrorConst.RET_USDK_OK && result[0] == ErrorConst.RET_USDK_OK) {
                        result[0] = callResult.getErrorConst();
                    }
                    // A null callback still lets every delete run; the joined result is then just
                    // not reported.
                    if (left.decrementAndGet() == 0 && callback != null) {
                        callback.onResult(result[0]);
                    }
                }
            });
        }
    }

    public String getVersion() {
        return SystemManager.getInstance().getVersion();
    }

    public void addDevice(DeviceEntry entry, DataCallback<String> callback) {
        // false picks the plain native add, while updateDevice passes true for the auth add.
        service.addDevice(entry, false, callback);
    }

    /**
     * Adds the device again through the native auth add.
     */
    public void updateDevice(DeviceEntry entry, DataCallback<String> callback) {
        service.addDevice(entry, true, callback);
    }

    public void removeDevice(String devId, DataCallback<String> callback) {
        service.delDevice(devId, callback);
    }

    public DeviceEntry getDevice(String devId) {
        return service.getDeviceById(devId);
    }

    public String getDevicePrefix() {
        return service.getHomePrefix();
    }

    public void addListener(CloudListener listener) {
        service.addCloudListener(listener);
    }

    public void removeListener(CloudListener listener) {
        service.removeCloudListener(listener);
    }

    public int getCloudState() {
        return service.getCloudState();
    }

    public SdkState getState() {
        return service.getState();
    }

    public void refreshMdns(ErrorCallback callback) {
        service.refreshMdns(callback);
    }

    public void restartGateway(ErrorCallback callback) {
        service.restartDevGW(callback);
    }

    private static class InstanceHolder {
        private static DeviceRegistry instance = new DeviceRegistry();
    }
}

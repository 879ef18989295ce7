/*
 * Relays LAN search notifications from the notify handler to one NativeSearchCallback. The
 * instance is created once, in InstanceHolder's static initializer, on the first getInstance.
 * setCallback replaces the single listener. Notifications that arrive with no callback set are
 * logged and dropped.
 */
package com.galdarix.uhome.search.bridge;

import app.log.Logger;

import com.galdarix.uhome.base.api.SearchedDevice;

/**
 * Passes the native search notifications to the one registered callback.
 */
public class NativeSearchManager {
    /**
     * Only one callback at a time; setting another replaces it, and null unregisters.
     */
    private NativeSearchCallback callback;

    private NativeSearchManager() {
    }

    public static NativeSearchManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setCallback(NativeSearchCallback callback) {
        this.callback = callback;
    }

    public void notifyDeviceUpdate(SearchedDevice device) {
        // A null device is also dropped, so the callback only ever receives a device.
        if (callback == null || device == null) {
            Logger.warn("NativeSearchManager drop device update <%s>", device);
            return;
        }
        callback.onDeviceUpdate(device);
    }

    public void notifyDeviceDelete(String deviceId, int errorCode) {
        if (callback == null) {
            // A delete is dropped only when no callback is set; a null deviceId is still passed
            // on.
            Logger.warn("NativeSearchManager drop device delete <%s>", deviceId);
            return;
        }
        callback.onDeviceDelete(deviceId, errorCode);
    }

    private static class InstanceHolder {
        private static NativeSearchManager instance = new NativeSearchManager();
    }
}

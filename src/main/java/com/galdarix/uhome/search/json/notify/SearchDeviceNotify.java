/*
 * Holds a found or changed device parsed from the JSON field device. getNotifyHandler sends it to
 * SearchNotifyHandler, which passes it to NativeSearchManager.notifyDeviceUpdate.
 */
package com.galdarix.uhome.search.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.api.SearchedDevice;
import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;

/**
 * "search_device_notify": a device found or changed on the LAN.
 */
public class SearchDeviceNotify extends BasicNotify {
    @JsonField(name = "device")
    private SearchedDevice device;

    public SearchedDevice getDevice() {
        return device;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {
        return SearchNotifyHandler.getInstance();
    }

    @Override
    public String toString() {
        return "SearchDeviceNotify{device=" + device + '}';
    }
}

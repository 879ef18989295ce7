/*
 * Holds a device-removal message parsed from the JSON fields devId and errNo. getNotifyHandler
 * sends it to SearchNotifyHandler, which calls NativeSearchManager.notifyDeviceDelete with both
 * values.
 */
package com.galdarix.uhome.search.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;

/**
 * "search_device_delete_notify": a device left the LAN; errNo is the offline reason.
 */
public class SearchDeviceDeleteNotify extends BasicNotify {
    @JsonField(name = "devId")
    private String devId;

    @JsonField(name = "errNo")
    private int errNo;

    public String getDevId() {
        return devId;
    }

    public int getErrNo() {
        return errNo;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {
        return SearchNotifyHandler.getInstance();
    }

    @Override
    public String toString() {
        // Shows both fields, for logging.
        return "SearchDeviceDeleteNotify{devId=" + devId + ", errNo=" + errNo + '}';
    }
}

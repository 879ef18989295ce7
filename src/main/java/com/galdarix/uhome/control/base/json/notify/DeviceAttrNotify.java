/*
 * Parsed from device_attr_notify. It carries the devId and subDev of BasicDeviceNotify plus a list
 * of Attr entries. getNotifyHandler sends every instance to the single AttrNotifyHandler instance.
 */
package com.galdarix.uhome.control.base.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.json.Attr;
import com.galdarix.uhome.control.base.listener.AttrNotifyHandler;

import java.util.List;

/**
 * "device_attr_notify": the device's attrs as name/value pairs.
 */
public class DeviceAttrNotify extends BasicDeviceNotify {
    @JsonField(name = "attrs")
    private List<Attr> attrs;

    public List<Attr> getAttrs() {
        return attrs;
    }

    /**
     * Returns the same singleton for every notify of this type.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return AttrNotifyHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceAttrNotify{devId=" + getDevId() + ", attrs=" + attrs + '}';
    }
}

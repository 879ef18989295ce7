/*
 * Base for device notifies. It adds the target device id and a list of sub-device numbers to
 * BasicNotify. Subclasses add the payload and choose the handler through getNotifyHandler.
 */
package com.galdarix.uhome.control.base.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;

import java.util.ArrayList;

/**
 * Notify about one device, with the sub devices it concerns.
 */
public abstract class BasicDeviceNotify extends BasicNotify {
    @JsonField(name = "devId")
    private String devId;

    /**
     * Sub-device numbers as integers. There is a getter but no setter, so only parsing fills it;
     * it stays null when the notify has no subDev.
     */
    @JsonField(name = "subDev")
    private ArrayList<Integer> subDev;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public ArrayList<Integer> getSubDev() {
        return subDev;
    }
}

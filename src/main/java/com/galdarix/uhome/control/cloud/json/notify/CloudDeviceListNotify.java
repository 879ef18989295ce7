/*
 * Carries the cloud device list from the JSON key cloud_device_list as CloudDeviceInfo entries and
 * routes the notification to the shared CloudDeviceListNotifier instance.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.notify.CloudDeviceListNotifier;

import java.util.ArrayList;

public class CloudDeviceListNotify extends BasicNotify {

    @JsonField(name = "cloud_device_list")
    private ArrayList<CloudDeviceInfo> devs;

    public ArrayList<CloudDeviceInfo> getDevs() {

        return this.devs;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {

        return CloudDeviceListNotifier.getInstance();
    }

    public void setDevs(final ArrayList<CloudDeviceInfo> devs) {

        // Null is rejected with IllegalArgumentException; an empty list is accepted and stored as
        // given.
        if (devs == null) {
            throw new IllegalArgumentException("apList should not be null");
        }
        this.devs = devs;
    }

    @Override
    public String toString() {

        // devs is still null when nothing has set it, and is then printed as [].
        return "CloudDeviceListNotify{" +
                "devs=" + (this.devs == null ? "[]" : this.devs.toString()) +
                '}';
    }
}

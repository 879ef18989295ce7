/*
 * Holds the free-text info field of a cloud business notification, mapped from the JSON key info,
 * and hands the notification to the shared CloudBusinessNotifier instance returned by
 * getNotifyHandler for delivery.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.notify.CloudBusinessNotifier;

public class CloudBusinessNotify extends BasicNotify {

    @JsonField(name = "info")
    private String info;

    protected CloudBusinessNotify() {

    }

    public String getInfo() {

        return info;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {

        return CloudBusinessNotifier.getInstance();
    }

    public void setInfo(final String value) {

        this.info = value;
    }

    @Override
    public String toString() {

        return "CloudBusinessNotify{" +
                "info=" + info +
                '}';
    }
}

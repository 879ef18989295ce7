/*
 * Parses a device unbind notification. BasicDeviceNotify supplies the device id, this class adds
 * the token of the user the notice concerns, and DeviceUnbindNotifier handles the result.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.notify.DeviceUnbindNotifier;

/**
 * A device was unbound from the cloud user holding token.
 */
public class DeviceUnbindNotify extends BasicDeviceNotify {

    @JsonField(name = "token")
    private String token;

    /**
     * Every parsed instance is routed to the single DeviceUnbindNotifier instance.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceUnbindNotifier.getInstance();
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Only devId is printed; the token is left out of the text.
        return "DeviceUnbindNotify{devId=" + getDevId() + '}';
    }
}

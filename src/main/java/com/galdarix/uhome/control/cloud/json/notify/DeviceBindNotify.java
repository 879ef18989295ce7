/*
 * Extends the device notification with a bind token and a device type id, both mapped from JSON,
 * and routes it to the shared DeviceBindNotifier instance.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import android.text.TextUtils;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.notify.DeviceBindNotifier;

public class DeviceBindNotify extends BasicDeviceNotify {

    @JsonField(name = "token")
    private String token;

    @JsonField(name = "typeId")
    private String typeId;

    protected DeviceBindNotify() {

    }

    @Override
    protected NotifyHandler getNotifyHandler() {

        return DeviceBindNotifier.getInstance();
    }

    public String getToken() {

        return this.token;
    }

    public String getTypeId() {

        return typeId;
    }

    public void setToken(final String token) {

        this.token = token;
    }

    public void setTypeId(final String typeId) {

        // TextUtils.isEmpty treats both null and an empty string as missing, so either throws
        // IllegalArgumentException and leaves typeId unchanged.
        if (TextUtils.isEmpty(typeId)) {
            throw new IllegalArgumentException("typeId should not be null");
        }
        this.typeId = typeId;
    }

    @Override
    public String toString() {

        // The device id comes from the inherited getDevId; the token is left out of this string.
        return "DeviceBindNotify{" +
                "devId=" + this.getDevId() +
                ", typeId=" + this.typeId +
                '}';
    }
}

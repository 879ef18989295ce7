/*
 * Carries a cloud connection state and an error number from JSON, and routes the notification to
 * the shared CloudStateNotifier instance.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import android.text.TextUtils;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.json.ProtocolConst;
import com.galdarix.uhome.control.cloud.notify.CloudStateNotifier;

public class CloudStateNotify extends BasicNotify {

    @JsonField(name = "state")
    private String state;

    @JsonField(name = "errNo")
    private int errNo;

    protected CloudStateNotify() {

    }

    /**
     * errNo is a primitive, so it reads 0 when never set.
     */
    public int getErrNo() {

        return errNo;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {

        return CloudStateNotifier.getInstance();
    }

    /**
     * Returns the prefixed form built by setState, not the raw value.
     */
    public String getState() {

        return state;
    }

    public void setErrNo(final int errNo) {

        this.errNo = errNo;
    }

    public void setState(final String value) {

        // Null, empty or text not matching CLOUD_STATE_PATTERN throws IllegalArgumentException
        // before any field changes; an accepted raw value such as UNCONNECTED would be stored as
        // CLOUD_CONNECTION_STATE_UNCONNECTED.
        if (TextUtils.isEmpty(value) || !value.matches(ProtocolConst.CLOUD_STATE_PATTERN)) {
            throw new IllegalArgumentException("Invalid cloud state:" + value);
        }
        // stored with the prefix used by the connection state constants
        this.state = "CLOUD_CONNECTION_STATE_" + value;
    }

    @Override
    public String toString() {

        return "CloudStateNotify{" +
                "state=" + state +
                ", errNo=" + errNo +
                '}';
    }
}

/*
 * Base for outgoing messages: subclasses produce their wire JSON in buildJson, and an attached
 * RequestHandler sender is kept out of serialization by its annotation.
 */
package com.galdarix.uhome.base.json;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.messaging.RequestHandler;

public abstract class OutGoing {
    public abstract String buildJson();

    @JsonField(serialize = false)
    private RequestHandler nativeSender;

    public RequestHandler getNativeSender() {
        return nativeSender;
    }

    public void setNativeSender(RequestHandler nativeSender) {
        this.nativeSender = nativeSender;
    }
}

/*
 * Parses the invalid token notification, which carries only the rejected token, and hands it to
 * InvalidTokenNotifier.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.notify.InvalidTokenNotifier;

/**
 * The cloud rejected the user token.
 */
public class InvalidTokenNotify extends BasicNotify {

    @JsonField(name = "token")
    private String token;

    /**
     * Returns the shared notifier, so all invalid token notices reach one handler.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return InvalidTokenNotifier.getInstance();
    }

    public String getToken() {
        return token;
    }
}

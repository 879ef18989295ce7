/*
 * Receives invalid-token pushes as a singleton NotifyHandler and forwards the token to
 * CloudNotifyDispatcher, which calls onInvalidToken on every CloudListener.
 */
package com.galdarix.uhome.control.cloud.notify;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.json.notify.InvalidTokenNotify;

/**
 *  <p>
 *      token过期通知
 */


public class InvalidTokenNotifier extends NotifyHandler {

    private static class SingletonHolder {
        private static InvalidTokenNotifier instance = new InvalidTokenNotifier();
    }

    public static InvalidTokenNotifier getInstance() {
        return InvalidTokenNotifier.SingletonHolder.instance;
    }

    private InvalidTokenNotifier() {
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // Throws ClassCastException if the handler receives anything other than
        // InvalidTokenNotify.
        InvalidTokenNotify tempNotify = (InvalidTokenNotify) notify;
        // The delivery is posted through the dispatcher, so listeners hear of the token after this
        // method returns, on the dispatcher's handler.
        CloudNotifyDispatcher.getInstance().notifyInvalidToken(tempNotify.getToken());
        Logger.debug("notify invalid token msg %s", tempNotify.getToken());
    }
}

/*
 * Singleton that turns each server connect failure notify into an onStarting call on every
 * CloudCallback in the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.ServerConnectFailedNotify;

/**
 * Passes ServerConnectFailedNotify to the registered cloud callbacks.
 */
public class ServerConnectFailedHandler extends NotifyHandler {
    private ServerConnectFailedHandler() {
    }

    public static ServerConnectFailedHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        ServerConnectFailedNotify n = (ServerConnectFailedNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The count goes in sdkResult and the from in errorCode, the last int.
            callback.onStarting(n.getCnt(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static ServerConnectFailedHandler instance = new ServerConnectFailedHandler();
    }
}

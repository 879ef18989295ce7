/*
 * Singleton that turns each server reconnect notify into an onStarted call on every CloudCallback
 * in the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.ServerReconnectSucNotify;

/**
 * Passes ServerReconnectSucNotify to the registered cloud callbacks.
 */
public class ServerReconnectSucHandler extends NotifyHandler {
    private ServerReconnectSucHandler() {
    }

    public static ServerReconnectSucHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        ServerReconnectSucNotify n = (ServerReconnectSucNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // Only the from is passed, as sdkResult; no other notify field is read here.
            callback.onStarted(n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static ServerReconnectSucHandler instance = new ServerReconnectSucHandler();
    }
}

/*
 * Singleton that turns each auth token notify into an onAuthToken call on every CloudCallback
 * registered when the notify arrives, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceAuthTokenNotify;

/**
 * Passes DeviceAuthTokenNotify to the registered cloud callbacks.
 */
public class DeviceAuthTokenHandler extends NotifyHandler {
    private DeviceAuthTokenHandler() {
    }

    public static DeviceAuthTokenHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // Any other BasicNotify type fails this cast with ClassCastException before any callback
        // is called.
        DeviceAuthTokenNotify n = (DeviceAuthTokenNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The status goes in res, the token in data, and the notify's from in the last int.
            callback.onAuthToken(n.getSt(), n.getToken(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceAuthTokenHandler instance = new DeviceAuthTokenHandler();
    }
}

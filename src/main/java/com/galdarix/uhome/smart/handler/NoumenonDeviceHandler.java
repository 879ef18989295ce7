/*
 * Singleton that turns each noumenon device notify into an onBindResult call on every
 * CloudCallback in the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.NoumenonDeviceNotify;

/**
 * Passes NoumenonDeviceNotify to the registered cloud callbacks.
 */
public class NoumenonDeviceHandler extends NotifyHandler {
    private NoumenonDeviceHandler() {
    }

    public static NoumenonDeviceHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        NoumenonDeviceNotify n = (NoumenonDeviceNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The sn fills val, the type fills result, and the from fills msgId, the last int.
            callback.onBindResult(n.getDevId(), n.getSn(), n.getType(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static NoumenonDeviceHandler instance = new NoumenonDeviceHandler();
    }
}

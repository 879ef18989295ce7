/*
 * Singleton that turns each operation notify into an onDeviceOperation call on every CloudCallback
 * in the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceOpNotify;

/**
 * Passes DeviceOpNotify to the registered cloud callbacks.
 */
public class DeviceOpHandler extends NotifyHandler {
    private DeviceOpHandler() {
    }

    public static DeviceOpHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        DeviceOpNotify n = (DeviceOpNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The sn becomes requestId, op the operateName and from the last int; args is fetched
            // anew for each callback.
            callback.onDeviceOperation(n.getDevId(), n.getSn(), n.getOp(), n.getArgs(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceOpHandler instance = new DeviceOpHandler();
    }
}

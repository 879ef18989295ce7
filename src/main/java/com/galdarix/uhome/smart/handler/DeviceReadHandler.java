/*
 * Singleton that turns each read notify into an onDeviceRead call on every CloudCallback in the
 * copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceReadNotify;

/**
 * Passes DeviceReadNotify to the registered cloud callbacks.
 */
public class DeviceReadHandler extends NotifyHandler {
    private DeviceReadHandler() {
    }

    public static DeviceReadHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        DeviceReadNotify n = (DeviceReadNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The sn becomes requestId, the name attrName, and the from the last int.
            callback.onDeviceRead(n.getDevId(), n.getSn(), n.getName(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceReadHandler instance = new DeviceReadHandler();
    }
}

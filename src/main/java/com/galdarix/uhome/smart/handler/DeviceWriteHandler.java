/*
 * Singleton that turns each write notify into an onDeviceWrite call on every CloudCallback in the
 * copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceWriteNotify;

/**
 * Passes DeviceWriteNotify to the registered cloud callbacks.
 */
public class DeviceWriteHandler extends NotifyHandler {
    private DeviceWriteHandler() {
    }

    public static DeviceWriteHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        DeviceWriteNotify n = (DeviceWriteNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The sn becomes requestId; name and value pass through, and from lands in the last
            // int.
            callback.onDeviceWrite(n.getDevId(), n.getSn(), n.getName(), n.getValue(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceWriteHandler instance = new DeviceWriteHandler();
    }
}

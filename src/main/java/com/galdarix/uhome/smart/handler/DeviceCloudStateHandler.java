/*
 * Singleton that turns each cloud state notify into an onCloudStateChanged call on every
 * CloudCallback in the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceCloudStateNotify;

/**
 * Passes DeviceCloudStateNotify to the registered cloud callbacks.
 */
public class DeviceCloudStateHandler extends NotifyHandler {
    private DeviceCloudStateHandler() {
    }

    public static DeviceCloudStateHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        DeviceCloudStateNotify n = (DeviceCloudStateNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // Only the state and the from are passed; from lands in the errorCode slot, the last
            // int.
            callback.onCloudStateChanged(n.getState(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceCloudStateHandler instance = new DeviceCloudStateHandler();
    }
}

/*
 * Singleton that turns each local key notify into an onReserved call on every CloudCallback in the
 * copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceGetLocalKeyNotify;

/**
 * Passes DeviceGetLocalKeyNotify to the registered cloud callbacks.
 */
public class DeviceGetLocalKeyHandler extends NotifyHandler {
    private DeviceGetLocalKeyHandler() {
    }

    public static DeviceGetLocalKeyHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        DeviceGetLocalKeyNotify n = (DeviceGetLocalKeyNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // All six notify fields pass straight through to onReserved in order: device id, key,
            // len, err, sn, then from.
            callback.onReserved(n.getDevId(), n.getKey(), n.getLen(), n.getErr(), n.getSn(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceGetLocalKeyHandler instance = new DeviceGetLocalKeyHandler();
    }
}

/*
 * Singleton that turns each bind window notify into an onBindWindow call on every CloudCallback in
 * the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceBindWindowNotify;

/**
 * Passes DeviceBindWindowNotify to the registered cloud callbacks.
 */
public class DeviceBindWindowHandler extends NotifyHandler {
    private DeviceBindWindowHandler() {
    }

    public static DeviceBindWindowHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException, so no callback
        // runs.
        DeviceBindWindowNotify n = (DeviceBindWindowNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The notify's err fills the val argument and its from fills the last int, result; the
            // sn string passes through unchanged.
            callback.onBindWindow(n.getDevId(), n.getSn(), n.getErr(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceBindWindowHandler instance = new DeviceBindWindowHandler();
    }
}

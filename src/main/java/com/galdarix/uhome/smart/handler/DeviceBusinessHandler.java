/*
 * Singleton that decodes each business notify's Base64 payload and hands the bytes to
 * onBusinessDown on every registered CloudCallback.
 */
package com.galdarix.uhome.smart.handler;

import android.util.Base64;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceBusinessNotify;

/**
 * Passes DeviceBusinessNotify to the registered cloud callbacks.
 */
public class DeviceBusinessHandler extends NotifyHandler {
    private DeviceBusinessHandler() {
    }

    public static DeviceBusinessHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A notify of another type fails this cast with ClassCastException.
        DeviceBusinessNotify n = (DeviceBusinessNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The payload is decoded again for each callback, so each one gets its own byte array.
            // Malformed Base64 makes decode throw IllegalArgumentException, which stops the loop.
            // The notify's type is passed as bizName.
            callback.onBusinessDown(n.getDevId(), n.getType(), Base64.decode(n.getData(), Base64.NO_WRAP), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceBusinessHandler instance = new DeviceBusinessHandler();
    }
}

/*
 * Singleton that turns each cloud message notify into an onCloudMessage call on every
 * CloudCallback in the copied list, in registration order.
 */
package com.galdarix.uhome.smart.handler;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.protocol.notify.DeviceCloudMsgNotify;

/**
 * Passes DeviceCloudMsgNotify to the registered cloud callbacks.
 */
public class DeviceCloudMsgHandler extends NotifyHandler {
    private DeviceCloudMsgHandler() {
    }

    public static DeviceCloudMsgHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // A BasicNotify of another type fails this cast with ClassCastException before any
        // callback runs.
        DeviceCloudMsgNotify n = (DeviceCloudMsgNotify) notify;
        for (CloudCallback callback : CloudCallbackManager.getInstance().getCallbacks()) {
            // The notify's sn goes in msgId, its err in subMsgId and its from in the last int,
            // errorCode.
            callback.onCloudMessage(n.getDevId(), n.getSn(), n.getErr(), n.getFrom());
        }
    }

    private static class InstanceHolder {
        private static DeviceCloudMsgHandler instance = new DeviceCloudMsgHandler();
    }
}

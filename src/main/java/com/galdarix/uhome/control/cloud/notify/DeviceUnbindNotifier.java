/*
 * Receives device-unbind pushes as a singleton NotifyHandler and forwards the token and device id
 * to CloudNotifyDispatcher for delivery to every CloudListener.
 */
package com.galdarix.uhome.control.cloud.notify;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnbindNotify;

/**
 *  <p>
 *     设备解绑定推送消息
 */


public class DeviceUnbindNotifier extends NotifyHandler {

    private static class SingletonHolder {
        public static DeviceUnbindNotifier instance = new DeviceUnbindNotifier();
    }

    public static DeviceUnbindNotifier getInstance(){
        return DeviceUnbindNotifier.SingletonHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {

        // Throws ClassCastException if the handler receives anything other than
        // DeviceUnbindNotify.
        DeviceUnbindNotify tempNotify = (DeviceUnbindNotify)notify;
        // The token goes first and devId second, the order CloudListener.onDeviceUnbind expects.
        CloudNotifyDispatcher.getInstance().notifyDeviceUnbind(tempNotify.getToken(),tempNotify.getDevId());
        // Logs only the device id; the token is left out of the log.
        Logger.debug("notify device unbind msg: devId=%s",tempNotify.getDevId());
    }

    private DeviceUnbindNotifier(){}

}

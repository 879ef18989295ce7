/*
 * Receives device-bind pushes as a singleton NotifyHandler and forwards the token, device id and
 * type id to CloudNotifyDispatcher for delivery to every CloudListener.
 */
package com.galdarix.uhome.control.cloud.notify;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;

/**
 * <p>
 *     设备绑定推送通知
 */


public class DeviceBindNotifier extends NotifyHandler {

    private static class SingletonHolder {
        public static DeviceBindNotifier instance = new DeviceBindNotifier();
    }

    public static DeviceBindNotifier getInstance(){
        return DeviceBindNotifier.SingletonHolder.instance;
    }


    private DeviceBindNotifier(){}

    @Override
    protected void handleNotify(BasicNotify notify) {

        // Throws ClassCastException if the handler receives anything other than DeviceBindNotify.
        DeviceBindNotify tempNotify = (DeviceBindNotify)notify;
        // The arguments must stay in the order token, devId, typeId to match
        // CloudListener.onDeviceBind.
        CloudNotifyDispatcher.getInstance().notifyDeviceBind(tempNotify.getToken(),tempNotify.getDevId(),tempNotify.getTypeId());
        // Logs the device and type ids only; the token is left out of the log.
        Logger.debug("notify device bind msg: devId=%s typeId=%s",tempNotify.getDevId(),tempNotify.getTypeId());
    }
}

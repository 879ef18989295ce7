/*
 * Receives device-list change pushes as a singleton NotifyHandler and forwards the device list to
 * CloudNotifyDispatcher for delivery to every CloudListener.
 */
package com.galdarix.uhome.control.cloud.notify;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceListNotify;

/**
 * <p>
 *     设备列表变化推送通知
 */


public class CloudDeviceListNotifier extends NotifyHandler {

    private static class SingletonHolder {
        public static CloudDeviceListNotifier instance = new CloudDeviceListNotifier();
    }

    public static CloudDeviceListNotifier getInstance(){
        return CloudDeviceListNotifier.SingletonHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {

        // Throws ClassCastException if the handler is given any type other than
        // CloudDeviceListNotify.
        CloudDeviceListNotify tempNotify = (CloudDeviceListNotify) notify;
        // The same list object is passed to every listener, so a change made by one listener is
        // seen by the later ones.
        CloudNotifyDispatcher.getInstance().notifyDeviceList(tempNotify.getDevs());
        Logger.debug("notify cloud devicelist msg %s",tempNotify.getDevs());
    }
}

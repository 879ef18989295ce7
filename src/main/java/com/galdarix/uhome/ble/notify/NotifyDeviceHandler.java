/*
 * Receives each decoded search notify and hands its mac, name and uplusId to NotifyDispatcher,
 * which passes them on to the registered listeners. SearchNotify names this singleton as its
 * handler.
 */
package com.galdarix.uhome.ble.notify;

import app.log.Logger;
import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.ble.protocol.search.SearchNotify;

/**
 *
 * Which passes every found ble device on to the notify listeners
 */
public class NotifyDeviceHandler extends NotifyHandler {


    public static NotifyDeviceHandler getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    protected void handleNotify(BasicNotify basicNotify) {

        // The cast assumes only SearchNotify objects are routed here; any other BasicNotify
        // subtype would throw ClassCastException.
        SearchNotify searchNotify = (SearchNotify) basicNotify;
        NotifyDispatcher.getInstance().notifyListeners(searchNotify.getMac(), searchNotify.getName(), searchNotify.getUplusId());
        Logger.debug("ble notify device update msg %s", searchNotify);
    }


    private static class InstanceHolder {
        private static NotifyDeviceHandler instance = new NotifyDeviceHandler();
    }
}

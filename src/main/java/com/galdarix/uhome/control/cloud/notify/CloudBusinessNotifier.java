/*
 * Receives business-message pushes as a singleton NotifyHandler. It hands the info string to
 * CloudNotifyDispatcher, which delivers it to every registered CloudListener through its posted
 * handler.
 */
package com.galdarix.uhome.control.cloud.notify;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.json.notify.CloudBusinessNotify;

/**
 * 主要用于接收平台推送的各种业务消息
 */

public class CloudBusinessNotifier extends NotifyHandler {

    private static class SingletonHolder {
        /**
         * Created when getInstance first loads the holder class, and JVM class initialization
         * makes that happen once.
         */
        private static CloudBusinessNotifier instance = new CloudBusinessNotifier();
    }

    public static CloudBusinessNotifier getInstance() {
        return CloudBusinessNotifier.SingletonHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {
        // The cast assumes the handler only receives CloudBusinessNotify; any other type throws
        // ClassCastException.
        CloudBusinessNotify tempNotify = (CloudBusinessNotify) notify;
        // The dispatch is posted before logging, so listeners may run before this log line.
        CloudNotifyDispatcher.getInstance().notifyBusinessMessage(tempNotify.getInfo());
        Logger.debug("notify cloud business msg %s", tempNotify.getInfo());
    }

    private CloudBusinessNotifier() {
    }
}

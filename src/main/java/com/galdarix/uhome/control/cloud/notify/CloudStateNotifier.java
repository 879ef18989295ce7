/*
 * Turns connection-state pushes into CloudConnectionState values and hands them to
 * CloudNotifyDispatcher, which posts them to every CloudListener.
 */
package com.galdarix.uhome.control.cloud.notify;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.cloud.connection.CloudConnectionState;
import com.galdarix.uhome.control.cloud.json.notify.CloudStateNotify;

/**
 *
 * 云连接状态推送通知
 * */
public class CloudStateNotifier extends NotifyHandler {

    private static class SingletonHolder {
        public static CloudStateNotifier instance = new CloudStateNotifier();
    }

    public static CloudStateNotifier getInstance(){
        return CloudStateNotifier.SingletonHolder.instance;
    }

    @Override
    protected void handleNotify(BasicNotify notify) {

        // Throws ClassCastException if the handler receives anything other than CloudStateNotify.
        CloudStateNotify tempNotify =(CloudStateNotify)notify;
        // parse maps any unmatched string, null included, to UNCONNECTED, so listeners always
        // receive a non-null state.
        CloudConnectionState state = CloudConnectionState.parse(tempNotify.getState());
        CloudNotifyDispatcher.getInstance().notifyCloudState(state);
        // Logs the parsed state, not the raw string, so an unmatched value shows up as
        // UNCONNECTED.
        Logger.debug("notify cloud state msg %s",state);
    }

    private CloudStateNotifier(){}
}

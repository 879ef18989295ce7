/*
 * Fans cloud pushes out to registered CloudListeners. Each notify method wraps a loop over the
 * listeners in a Runnable and passes it to TaskPoster.postToHandler, so listeners run wherever
 * that handler runs, not on the caller's thread. The notifier singletons are the callers, and
 * listeners come in through addListener. Arguments are captured as finals and handed unchanged to
 * each listener in registration order.
 */
package com.galdarix.uhome.control.cloud.notify;

import com.galdarix.uhome.base.request.TaskPoster;
import com.galdarix.uhome.control.cloud.connection.CloudConnectionState;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 云通知消息调度器
 */

public class CloudNotifyDispatcher extends TaskPoster {

    /**
     * Only grows through addListener, which keeps duplicates, so a listener added twice is called
     * twice per notification.
     */
    private ArrayList<CloudListener> listeners = new ArrayList<>();

    private static class SingletonHolder {
        private static CloudNotifyDispatcher instance = new CloudNotifyDispatcher();
    }

    /**
     * Private, so getInstance and its holder class hand out the only instance.
     */
    private CloudNotifyDispatcher() {
    }

    public static CloudNotifyDispatcher getInstance() {
        return CloudNotifyDispatcher.SingletonHolder.instance;
    }

    public void notifyCloudState(final CloudConnectionState state) {
        // The list is read when the Runnable runs, not when notify is called, so a listener added
        // in between still receives this state.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (CloudListener listener : listeners) {
                    listener.onCloudStateChanged(state);
                }
            }
        });
    }

    public void addListener(CloudListener listener) {
        // A null listener is ignored, which keeps the delivery loops free of null entries.
        if (null != listener) {
            listeners.add(listener);
        }
    }


    public void notifyBusinessMessage(final String info) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (CloudListener listener : listeners) {
                    listener.onBusinessMessage(info);
                }
            }
        });
    }

    public void notifyDeviceBind(final String token, final String devId, final String typeId) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (CloudListener listener : listeners) {
                    listener.onDeviceBind(token, devId, typeId);
                }
            }
        });
    }


    public void notifyDeviceUnbind(final String token, final String devId) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (CloudListener listener : listeners) {
                    listener.onDeviceUnbind(token, devId);
                }
            }
        });
    }

    public void notifyDeviceList(final List<CloudDeviceInfo> devs) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (CloudListener listener : listeners) {
                    listener.onDeviceListChanged(devs);
                }
            }
        });
    }

    public void notifyInvalidToken(final String token) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (CloudListener listener : listeners) {
                    listener.onInvalidToken(token);
                }
            }
        });
    }

}

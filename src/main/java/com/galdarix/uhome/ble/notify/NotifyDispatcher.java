/*
 * Keeps one list of NotifyListener objects and, for each device report, posts a single task
 * through TaskPoster that calls every listener in registration order with the same mac, name and
 * usn.
 */
package com.galdarix.uhome.ble.notify;

import com.galdarix.uhome.base.request.TaskPoster;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * Which forwards the device notifies to all registered listeners
 */
public class NotifyDispatcher extends TaskPoster {

    private ArrayList<NotifyListener> listeners;

    private NotifyDispatcher() {
        listeners = new ArrayList<>();
    }

    public static NotifyDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void addListener(NotifyListener listener) {
        // Null listeners are ignored, but duplicates are not checked, so a listener added twice is
        // called twice for each report.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(final String mac, final String name, final String usn) {
        // Listeners run later on the poster's handler, not on the thread that called
        // notifyListeners.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                for (Iterator<NotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    NotifyListener listener = iterator.next();
                    listener.onNotify(mac, name, usn);
                }
            }
        });
    }


    private static class InstanceHolder {
        private static NotifyDispatcher instance = new NotifyDispatcher();
    }
}

/*
 * Keeps one shared list of CloudCallbacks; the smart notify handlers loop over a copy of it taken
 * by getCallbacks.
 */
package com.galdarix.uhome.smart.cloud;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered CloudCallbacks that the smart notify handlers call.
 */
public class CloudCallbackManager {
    private CopyOnWriteArrayList<CloudCallback> callbacks = new CopyOnWriteArrayList<CloudCallback>();

    private CloudCallbackManager() {
    }

    public static CloudCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    public void register(CloudCallback callback) {
        // A null callback is dropped; the same callback added twice is kept twice and so is called
        // twice for each event.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public ArrayList<CloudCallback> getCallbacks() {
        return new ArrayList<CloudCallback>(callbacks);
    }

    private static class InstanceHolder {
        private static CloudCallbackManager instance = new CloudCallbackManager();
    }
}

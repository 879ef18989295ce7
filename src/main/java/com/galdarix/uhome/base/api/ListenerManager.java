/*
 * Process-wide holder of StateListener registrations, created on the first getInstance call;
 * getListeners hands out the live copy-on-write list itself, so callers add and remove on it
 * directly and iterating it while others change it does not throw.
 */
package com.galdarix.uhome.base.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {

    private final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    private ListenerManager() {
    }

    public static ListenerManager getInstance() {
        return Holder.INSTANCE;
    }

    public List<StateListener> getListeners() {
        return listeners;
    }

    private static class Holder {
        private static final ListenerManager INSTANCE = new ListenerManager();
    }
}

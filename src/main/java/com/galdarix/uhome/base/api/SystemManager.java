/*
 * Process-wide source of SDK metadata, log level and network change events. Version and release
 * date are constants, and the client id is read from SessionInfo on each call.
 * registerSystemListener stores a listener and, when no receiver exists and an app context is set,
 * registers one connectivity broadcast receiver shared by all listeners. unregisterSystemListener
 * drops that receiver once the list is empty. Both methods are synchronized, so the list and the
 * receiver field change together.
 */
package com.galdarix.uhome.base.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.log.Logger;

import com.galdarix.uhome.base.service.LogService;
import com.galdarix.uhome.base.service.SessionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK version, client id and log level, and the network watch behind SystemListener: while a
 * listener is registered a connectivity receiver tells each listener whether the network is up.
 */
public class SystemManager {

    private static final String VERSION = "1.0";

    private static final String RELEASE_DATE = "unknown";

    private final List<SystemListener> listeners = new CopyOnWriteArrayList<SystemListener>();

    private BroadcastReceiver networkReceiver;

    private SystemManager() {
    }

    public static SystemManager getInstance() {
        return Holder.INSTANCE;
    }

    public String getVersion() {
        return VERSION;
    }

    public String getReleaseDate() {
        return RELEASE_DATE;
    }

    public String getClientId() {
        return SessionInfo.getInstance().getClientId();
    }

    /**
     * Sets the Java log level and passes it on to the native log.
     */
    public int setLogLevel(int level) {
        // The Java level is set first, and the caller receives the value LogService returns for
        // the native level.
        Logger.logLevel = level;
        return LogService.getInstance().setLevel(level);
    }

    public synchronized void registerSystemListener(SystemListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // broadcast.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Context context = SessionInfo.getInstance().getAppContext();
        // With no context yet, the listener is kept but no receiver is made; a later registration
        // made once the context is set creates the receiver.
        if (networkReceiver == null && context != null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                    // Missing ConnectivityManager or no active network counts as disconnected.
                    boolean connected = info != null && info.isConnected();
                    // Each listener gets both callbacks, network first, with the same value.
                    for (SystemListener l : listeners) {
                        l.onNetworkChanged(connected);
                        l.onSystemStateChanged(connected);
                    }
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unregisterSystemListener(SystemListener listener) {
        listeners.remove(listener);
        Context context = SessionInfo.getInstance().getAppContext();
        // If the context is null at this point, the receiver stays registered and the field keeps
        // it.
        if (listeners.isEmpty() && networkReceiver != null && context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private static class Holder {
        private static final SystemManager INSTANCE = new SystemManager();
    }
}

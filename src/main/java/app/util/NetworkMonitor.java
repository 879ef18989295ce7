/*
 * A lazily created singleton registers one receiver for connectivity broadcasts; each broadcast
 * runs dispatch, which reads the active network and gives every listener exactly one event. The
 * SSID of the last Wi-Fi seen is kept between broadcasts, so a change of network name becomes
 * onSwitchWifi instead of onConnectToWifi. Events flow only between startMonitor and stopMonitor,
 * and stopping also forgets that SSID.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity broadcasts while started and tells the listeners whether the phone joined a
 * Wi-Fi, switched to another Wi-Fi, joined an Ethernet, opened its hotspot or lost the network.
 */
public class NetworkMonitor {

    /**
     * Copy-on-write, so a listener may be added or removed, even from inside a callback, while
     * dispatch iterates.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

    /**
     * Non-null exactly while registered; it blocks a second registration and a second unregister.
     */
    private BroadcastReceiver receiver;

    /**
     * Null after stopMonitor or when the previous broadcast was not Wi-Fi.
     */
    private String lastSsid;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public synchronized void startMonitor(Context context) {
        // A second start while already running does nothing, so the receiver is never registered
        // twice.
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                dispatch(ctx);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stopMonitor(Context context) {
        if (receiver == null || context == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
        lastSsid = null;
    }

    private void dispatch(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        for (NetworkListener listener : listeners) {
            // The network type and, for Wi-Fi, the current SSID are read again for each listener.
            if (connected && info.getType() == ConnectivityManager.TYPE_WIFI) {
                String ssid = SsidUtils.getCurrentSsid(context);
                // Example: lastSsid "A" and current "B" gives onSwitchWifi; the first Wi-Fi after
                // any other state has lastSsid null and gives onConnectToWifi.
                if (lastSsid != null && !lastSsid.equals(ssid)) {
                    listener.onSwitchWifi();
                } else {
                    listener.onConnectToWifi();
                }
            } else if (connected && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                listener.onConnectToEthernet();
            } else if (SsidUtils.isWifiApEnabled(context)) {
                listener.onNetWorkApEnable();
            } else {
                listener.onNetWorkDisConnect();
            }
        }
        // Updated only after all listeners ran, so each of them was compared against the same
        // previous SSID.
        lastSsid = connected && info.getType() == ConnectivityManager.TYPE_WIFI ? SsidUtils.getCurrentSsid(context) : null;
    }

    private static class Holder {
        /**
         * The holder class delays creation until the first getInstance, and class initialization
         * makes that creation thread-safe.
         */
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }
}

/*
 * One helper, shared by the bind tests, puts the Robolectric phone on a named Wi-Fi network. It
 * gives WifiManager a connection with that SSID and an empty scan list, and gives
 * ConnectivityManager a connected Wi-Fi network as both the Wi-Fi and the active network. Only
 * after both managers are set does it send the network-state and connectivity broadcasts, so any
 * receiver that reads the managers sees the new network.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** What the bind tests share: the phone's Wi-Fi. */
final class Bind {

    /** Puts the phone on a Wi-Fi network, as Android's managers report it, and tells the app. */
    static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // The scan list is set empty, so a scan reports no networks nearby.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(net);
        // The network-state broadcast carries the same NetworkInfo as an extra for receivers that
        // read it from the intent.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // sticky, as Android sends it
    }

    /**
     * Only static helpers, so it is never instantiated.
     */
    private Bind() {
    }
}

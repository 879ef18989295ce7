/*
 * Turns connectivity broadcasts into start, restart or stop calls on SearchManager. lastNetworkId
 * remembers the last network seen, so a repeat broadcast for the same Wi-Fi SSID does nothing. The
 * first Wi-Fi connection starts the service, and a different SSID restarts it. Ethernet and an
 * enabled hotspot always restart it. Any other case stops it.
 */
package com.galdarix.uhome.search.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.log.Logger;

import app.util.DeviceIdUtils;
import app.util.SsidUtils;

public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Null or empty means no network was recorded, which makes the next Wi-Fi broadcast a start
     * rather than a restart.
     */
    private String lastNetworkId;

    private String getNetworkId(Context context) {
        WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        // Used when there is no connection info, so a Wi-Fi network without info still gets a
        // non-empty id.
        return DeviceIdUtils.getDeviceIdPrefix(context) + "WIFI";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            Logger.debug("NetworkStatusListener networkInfo:" + networkInfo);

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                String networkId = getNetworkId(context);
                // A first Wi-Fi connection calls startService, which returns OK without a native
                // call if search is already running.
                if (TextUtils.isEmpty(lastNetworkId)) {
                    lastNetworkId = networkId;
                    SearchManager.getInstance().startService(null);

                    return;
                } else if (lastNetworkId.equals(networkId)) {
                    return;
                }
                lastNetworkId = networkId;
                SearchManager.getInstance().restartService();
                return;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                lastNetworkId = DeviceIdUtils.getDeviceIdPrefix(context) + "ETHERNET";
                SearchManager.getInstance().restartService();
                return;
            } else {
                lastNetworkId = null;
                if (SsidUtils.isWifiApEnabled(context)) {
                    Logger.debug("NetworkStatusListener wifi ap enabled");
                    lastNetworkId = "ap_mode";
                    SearchManager.getInstance().restartService();
                    return;
                }
            }
        } else if (SsidUtils.isWifiApEnabled(context)) {
            Logger.debug("NetworkStatusListener wifi ap enabled");
            lastNetworkId = "ap_mode";
            SearchManager.getInstance().restartService();
            return;
        } else {
            Logger.debug("NetworkStatusListener 网络断开");
            lastNetworkId = null;
        }
        // Reached only on a disconnect or on a non-Wi-Fi, non-Ethernet network without a hotspot.
        SearchManager.getInstance().stopServiceAsync(null);
    }
}

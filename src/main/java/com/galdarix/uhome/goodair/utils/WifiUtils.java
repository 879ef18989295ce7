/*
 * Wraps WifiManager to scan, list results, find or build saved network configurations and join
 * them. A typical join calls createWifiInfo with a type and then addNetwork. When isExsits finds
 * an existing configuration, enableNetwork is called on it instead. startScan only requests a
 * scan, and getWifiList returns whatever results the system last stored.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scanning and joining, over WifiManager.
 */
public class WifiUtils {

    private final WifiManager mWifiManager;

    public WifiUtils(Context context) {
        // The manager is taken from the application context rather than the passed one.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        // A null result becomes an empty list, so callers can iterate without a null check.
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * The saved configuration of this SSID (plain or quoted), or null.
     */
    public WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Saved SSIDs are normally stored in quotes, so both forms are compared, and the
                // first match wins.
                if (ssid.equals(configuration.SSID) || ("\"" + ssid + "\"").equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public boolean enableNetwork(WifiConfiguration configuration) {
        return mWifiManager.enableNetwork(configuration.networkId, true);
    }

    public boolean addNetwork(WifiConfiguration configuration) {
        int networkId = mWifiManager.addNetwork(configuration);
        // -1 is what addNetwork returns on failure. true asks the system to disable the other
        // networks while connecting.
        return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
    }

    /**
     * A configuration for the SSID: type 1 open, 2 WEP, 3 WPA/WPA2 with the password.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Quotes mark the SSID, WEP key and pre-shared key as plain text rather than hex.
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case 1:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case 2:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            // Any type other than 1 or 2, not just 3, gets WPA-PSK.
            default:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }
}

/*
 * Static helpers that read Wi-Fi and connectivity state from Android system services, with a
 * stored application context that getCurrentSsid falls back to when the caller passes none.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.InetAddress;

public class SsidUtils {

    /**
     * Set by init and cleared by release; only getCurrentSsid reads it.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context avoids holding an activity; the given context is kept
        // only when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void release() {
        appContext = null;
    }

    /**
     * SSID of the connected Wi-Fi without quotes; "" when there is none.
     */
    public static String getCurrentSsid(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The system gives this placeholder when the SSID cannot be read, which is treated the
        // same as no connection.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // Android wraps UTF-8 SSIDs in double quotes, so a quoted Home becomes Home; the length
        // check keeps a lone quote character from being cut into an invalid substring.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiApEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiApEnabled is not in the public SDK, so it is looked up by reflection; any
            // failure, a missing method included, counts as off.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Address of the host as text; "" when it cannot be resolved.
     */
    public static String resolveHost(String host) {
        try {
            // Blocks while the lookup runs and returns only the first address found.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}

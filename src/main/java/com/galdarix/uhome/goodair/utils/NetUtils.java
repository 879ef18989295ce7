/*
 * Reports whether the device has a connected network and of which kind, and splits URL parameters
 * into a key-to-value map. Both connectivity methods read the active network and treat a missing
 * ConnectivityManager the same as no connection. Both URL methods cut the string at a different
 * point and hand the rest to the same pair parser.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "TYPE_WIFI", "TYPE_MOBILE" or "NO" when there is no connection.
     */
    public static String getNetConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NO";
        }
        // Any connected type other than Wi-Fi is reported as "TYPE_MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "TYPE_WIFI" : "TYPE_MOBILE";
    }

    /**
     * The query parameters of a URL (after "?"), e.g. "...?action=bind&device_id=1".
     */
    public static Map<String, String> getURLRequest(String url) {
        int index = url.indexOf('?');
        // A URL with no '?' gives an empty map rather than an error.
        return index < 0 ? new HashMap<String, String>() : getParams(url.substring(index + 1));
    }

    /**
     * Parameters written straight after the last "/" of the path, e.g. ".../action=bind&device_id=1".
     */
    public static Map<String, String> getURLRequest2(String url) {
        // With no '/', lastIndexOf returns -1, so the whole string is parsed.
        return getParams(url.substring(url.lastIndexOf('/') + 1));
    }

    private static Map<String, String> getParams(String query) {
        Map<String, String> params = new HashMap<>();
        // Splitting on '?' as well as '&' means a second '?' also separates pairs.
        for (String pair : query.split("[&?]")) {
            int index = pair.indexOf('=');
            // Pairs without '=' or with an empty key are dropped, and a repeated key keeps its
            // last value, e.g. "a=1&b=&=x&c&a=2" gives {a=2, b=""}.
            if (index > 0) {
                params.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return params;
    }
}

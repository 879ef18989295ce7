/*
 * Holds the app's identity and the current router's state for calls to the router API. That state
 * is a client id taken from the device, the router mac seen last, and client secrets kept per
 * router mac in memory and in the private "iot" shared preferences. One lazily built instance is
 * shared. The router mac must be saved before a secret is saved or read, because both use it as
 * the key. Secrets loaded at construction are every entry already stored in that preferences file.
 */
package com.galdarix.uhome.base.hiwifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.log.Logger;

import com.galdarix.uhome.base.service.SessionInfo;

import app.util.DeviceIdUtils;

import java.util.HashMap;
import java.util.Map;

public class HiWifiConfig {
    private String clientId;
    /**
     * Key for every secret lookup and write; null until saveRouterMac runs.
     */
    private String routerMac;

    // client secrets cached per router mac
    private Map<String, String> cache;

    /**
     * Null when no app context existed at construction; saveClientSecret tries again to obtain it.
     */
    private SharedPreferences preferences;

    /**
     * With no app context yet, clientId and preferences both stay null and no stored secrets are
     * loaded.
     */
    public HiWifiConfig() {
        Context context = SessionInfo.getInstance().getAppContext();
        if (context != null) {
            setClientId(DeviceIdUtils.getClientId(context));
            setPreferences(context.getSharedPreferences("iot", Context.MODE_PRIVATE));
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's
     * class-initialisation locking ensures only one is built.
     */
    private static class ConfigHolder {
        private static HiWifiConfig instance = new HiWifiConfig();
    }

    public static HiWifiConfig getInstance() {
        return ConfigHolder.instance;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        // Replaces the in-memory cache with every entry in the file, and the cast assumes each
        // stored value is a String; preferences must not be null.
        this.cache = (Map<String, String>) preferences.getAll();
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppId() {
        return "YOUR_APP_ID";
    }

    public void saveRouterMac(String routerMac) {
        Logger.debug("save router mac <%s>", routerMac);
        this.routerMac = routerMac;
    }

    public String getAppName() {
        return "iot-examplevendor";
    }

    @SuppressLint("ApplySharedPref")
    synchronized public void saveClientSecret(String clientSecret) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        if (preferences == null) {
            Context context = SessionInfo.getInstance().getAppContext();
            if (context != null) {
                preferences = context.getSharedPreferences("iot", Context.MODE_PRIVATE);
            }
        }if (TextUtils.isEmpty(clientSecret)) {
            cache.remove(routerMac);
            if (preferences != null) {
                preferences.edit().remove(routerMac).commit();
            }
        } else {
            cache.put(routerMac, clientSecret);
            if (preferences != null) {
                preferences.edit().putString(routerMac, clientSecret).commit();
            }
        }
    }


    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    public String getClientId() {
        return clientId;
    }

    public String getRouterMac() {
        return routerMac;
    }

    /**
     * Looks up the secret for whatever mac saveRouterMac stored last; null when none is cached.
     */
    public String getClientSecret() {
        if (cache == null) {
            return null;
        }
        return cache.get(routerMac);
    }

}

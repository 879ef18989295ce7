package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Id of this installation, made once and kept in the app's preferences.
 */
public class DeviceIdUtils {

    private static final String PREFS = "usdk_device_id";

    private static final String KEY = "client_id";

    public static synchronized String getClientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }

    public static String getUniqueId(Context context) {
        return getClientId(context);
    }

    /**
     * Prefix this phone puts before short device ids: the first 16 characters of the client id,
     * upper case.
     */
    public static String getDeviceIdPrefix(Context context) {
        return getClientId(context).substring(0, 16).toUpperCase();
    }
}

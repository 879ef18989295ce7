package app.util;

import android.os.Build;
import android.os.SystemClock;

public class DeviceInfo {

    /**
     * Model and Android version, for log lines.
     */
    public static String getInfo() {
        return Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    /**
     * Current time in milliseconds, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static int sleep(int ms) {
        SystemClock.sleep(ms);
        return 0;
    }
}

package app.util;

import android.os.Build;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Model and Android version, for log lines.
     */
    public static String getInfo() {
        return Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    /**
     * Current time as text, in the form alarms are read back (UpSdkDeviceAlarm.ALARM_TIMESTAMP_FORMAT).
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static int sleep(int ms) {
        SystemClock.sleep(ms);
        return 0;
    }
}

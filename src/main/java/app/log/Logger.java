/*
 * Static logging helpers that format a message with String.format, drop it below the global
 * logLevel threshold and write it to Android's Log under tag "uSDK", prefixed with app name,
 * version, device info, level and the caller's file and line. Every public method routes through
 * print, which gives buildMessage the fixed stack depth it relies on.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import app.util.DeviceInfo;

@SuppressWarnings("unused")
public class Logger {

    /**
     * Powers of two, compared numerically against logLevel.
     */
    public final static int LOG_LEVEL_DEBUG = 1;
    public final static int LOG_LEVEL_INFO = 2;
    public final static int LOG_LEVEL_WARN = 4;
    public final static int LOG_LEVEL_ERROR = 8;

    /**
     * Levels below this are dropped; e.g. LOG_LEVEL_WARN (4) drops debug and info.
     */
    public static int logLevel = LOG_LEVEL_DEBUG;
    public static String appName = "uClient";
    public static String version = "1.0";
    public static String deviceName = "Phone";

    public static void debug(String format, Object... args) {
        print(LOG_LEVEL_DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        print(LOG_LEVEL_INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        print(LOG_LEVEL_WARN, format, args);
    }


    public static void error(String format, Object... args) {
        print(LOG_LEVEL_ERROR, format, args);
    }


    private static void print(int level, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }

        // 只接受 1..16 的级别
        if (level < LOG_LEVEL_DEBUG || level > 16) {
            return;
        }

        String logMsg = format;
        try {
            // Formatting runs before the level check, so it happens even for dropped messages; on
            // failure logMsg keeps the raw format.
            logMsg = String.format(format, args);
        } catch (Exception e) {
            Log.i("uSDKLogger", "String.format Error:" + logMsg);
        }
        if (logLevel > level) {
            return;
        }

        // Levels in 1..16 other than 1, 2, 4 and 8 pass the range check but match no case and
        // print nothing.
        switch (level) {
            case LOG_LEVEL_DEBUG:
                Log.d("uSDK", buildMessage("DEBUG", logMsg));
                break;
            case LOG_LEVEL_INFO:
                Log.i("uSDK", buildMessage("INFO", logMsg));
                break;
            case LOG_LEVEL_WARN:
                Log.w("uSDK", buildMessage("WARNING", logMsg));
                break;
            case LOG_LEVEL_ERROR:
                Log.e("uSDK", buildMessage("ERROR", logMsg));
                break;
        }
    }

    /**
     * build, prefix+log
     */
    private static String buildMessage(String logTag, String log) {
        StackTraceElement[] elems = new Throwable().getStackTrace();
        if (null == elems || elems.length < 4) {
            return log;
        }
        // Index 0 is buildMessage, 1 print, 2 debug/info/warn/error, 3 the code that called them.
        StackTraceElement elem = elems[3];
        // With defaults a debug line looks like "[uClient_1.0][<device
        // info>][DEBUG][Foo.java:42][message]".
        return String.format("[%s_%s][%s][%s][%s:%s][%s]",
                appName,
                version,
                DeviceInfo.getInfo(),
                logTag,
                elem.getFileName(),
                elem.getLineNumber(),
                log);
    }
}

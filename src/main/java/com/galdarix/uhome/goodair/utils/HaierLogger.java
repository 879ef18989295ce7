/*
 * Static Log wrappers for five levels. The one-argument d and e log under the fixed tag
 * HaierLogger. Every message passes through String.valueOf, so objects are logged via toString and
 * null as "null".
 */
package com.galdarix.uhome.goodair.utils;

import android.util.Log;

public class HaierLogger {

    private static final String TAG = "HaierLogger";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }
}

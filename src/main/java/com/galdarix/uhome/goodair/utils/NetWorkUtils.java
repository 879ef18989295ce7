/*
 * Reports the active network type as TYPE_WIFI, TYPE_MOBILE or TYPE_NONE from ConnectivityManager,
 * checking Wi-Fi before mobile data; isNetworkAvailable is true for any type except TYPE_NONE.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetWorkUtils {

    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 网络类型，无网时为 TYPE_NONE
     */
    public static int getConnectType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return TYPE_NONE;
        }
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A connecting network counts as connected, and Wi-Fi wins when both are up.
        boolean wifiConnectState = (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
        if (wifiConnectState) {
            return TYPE_WIFI;
        }
        boolean mobileConnectState = (mobileNetInfo != null && mobileNetInfo.isConnectedOrConnecting());
        if (mobileConnectState) {
            return TYPE_MOBILE;
        }
        return TYPE_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectType(context) != TYPE_NONE;
    }

    /**
     * TYPE_NONE is -1, so it is distinct from the two network types.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 0;
    public static final int TYPE_MOBILE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }
}

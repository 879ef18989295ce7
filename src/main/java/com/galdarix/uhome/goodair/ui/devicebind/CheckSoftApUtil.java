package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Watches the Wi-Fi connection until the phone joins a device hotspot (soft AP).
 */
public class CheckSoftApUtil {

    private static BroadcastReceiver sWifiReceiver;

    public static class SoftAp {
        private final String ssid;

        public SoftAp(String ssid) {
            this.ssid = ssid;
        }

        public String getSsid() {
            return ssid;
        }
    }

    /**
     * Emits each time the phone is connected to a network named like a device hotspot, until
     * wifiUnRegister is called.
     */
    public static Observable<SoftAp> checkSoftAp(final Context context) {
        return Observable.create(new Observable.OnSubscribe<SoftAp>() {
            @Override
            public void call(final Subscriber<? super SoftAp> subscriber) {
                wifiUnRegister(context);
                sWifiReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (info == null || !info.isConnected()) return;
                        WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
                        if (ssid != null && (ssid.contains("-uAC") || ssid.contains("U-AC") || ssid.contains("U-AIC"))
                                && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(new SoftAp(ssid.replace("\"", "")));
                        }
                    }
                };
                context.getApplicationContext().registerReceiver(sWifiReceiver,
                        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            }
        });
    }

    public static void wifiUnRegister(Context context) {
        if (sWifiReceiver != null) {
            context.getApplicationContext().unregisterReceiver(sWifiReceiver);
            sWifiReceiver = null;
        }
    }
}

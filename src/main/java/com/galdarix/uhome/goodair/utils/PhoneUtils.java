/*
 * Static helpers for app and device details: the app version name, a client id, the device IP
 * address, the model and OS release, and a loose phone-number check whose result is logged.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.usdk.api.uSDKManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * Falls back to "1.0" when the package info cannot be found.
     */
    public static String appVersion(Context context) {
        String version = "1.0";
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return version;
    }

    public static String getClientId(Context context) {
        String clientId = uSDKManager.getSingleInstance().getClientId(context);
        // With no SDK client id this returns "appclient" plus a random number from 0 to 999999; it
        // is not stored, so each call can return a different id.
        return TextUtils.isEmpty(clientId) ? ("appclient" + new Random().nextInt(1000000)) : clientId;
    }

    public static String getDeviceIp(Context mContext) {
        String ip = getWifiIp(mContext);
        if ("0.0.0.0".equals(ip)) {
            ip = getGsmIp();
        }

        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, which may be any
     * interface; it returns "" if there is none or if any exception occurs.
     */
    public static String getGsmIp() {
        String ip = "";

        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {

        }

        return ip;
    }

    public static String getWifiIp(Context context) {
        WifiManager mWifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        // Side effect: Wi-Fi is switched on if it was off.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        int ipAddress = mWifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    private static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    public static String getDevice() {
        return android.os.Build.MODEL;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 电话号码格式：可选国际区号，可选3到5位区号，号码7位或8位，或3位加4位
     * <p>
     * 匹配结果写入日志
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone) {

        // Every group is optional, so the empty string also matches, as do "120", "021-8877654"
        // and "(0574)8877654".
        String regex = "(\\+\\d{2,4}-)?\\(?(\\d{3,5})?\\)?-?((\\d{7,8})|(\\d{3}-?\\d{4}))?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);

        HaierLogger.d("phonetest", phone + " : " + m.matches());

        return m.matches();
    }

    /**
     * Logs each sample against a variant in which the 3- to 5-digit group is required, so an empty
     * string would fail this pattern.
     */
    private void testForRegularExpression() {
        String regex = "(\\+\\d{2,4}-)?\\(?\\d{3,5}\\)?-?((\\d{7,8})|(\\d{3}-?\\d{4}))?";
        String[] testList = {
                "120",
                "10086",
                "+86-010-5566789",
                "+86-05740-5566789",
                "(021)8877654",
                "(0574)8877654",
                "021-8877654",
                "0574-8877654",
                "0218877654",
                "05748877654",
                "4006999999",
                "400-6999999",
                "400-699-9999"
        };
        Pattern p = null;
        Matcher m = null;

        for (int i = 0; i < testList.length; i++) {
            p = Pattern.compile(regex);
            m = p.matcher(testList[i]);
            HaierLogger.d("phonetest", testList[i] + " : " + m.matches());
        }
    }

}

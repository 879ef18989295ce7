/*
 * Builds the address of a web page that shows a device's filter state, with its query parameters
 * packed and signed. init must run once to store the application context and an environment mode
 * in static fields. getACFilterH5Url then reads both: it picks the host from the mode and passes a
 * map of mac and timestamp to getCommonParam, which turns it into an encoded, signed query string.
 */
package com.galdarix.uhome.goodair.data.source.remote.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.utils.Base64Utils;
import com.galdarix.uhome.goodair.utils.SignUtils;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class H5HybirdUrl implements BaseService {
    /**
     * Production Environmental URL
     */
    private static final String PRODUCT_BASE_RUL = "https://" + PRODUCT_HOST + ":8473/";
    /**
     * Pre-Production Environmental URL
     */
    private static final String PRE_PRODUCT_BASE_RUL = "https://" + PRE_PRODUCT_HOST + ":8473/";
    /**
     * Debug Environmental URL
     */
    private static final String DEBUG_BASE_URL = "https://" + DEBUG_HOST + ":8473/";
    /**
     * Debug Environmental URL for SSL
     */
    private static final String DEBUG_VERIFY_BASE_URL = "https://" + DEBUG_VERIFY_HOST + ":8473/";
    @SuppressLint("StaticFieldLeak")
    private static H5HybirdUrl instance;
    private static int mMode;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private H5HybirdUrl(Context context) {
        mContext = context;
    }

    /**
     * The mode is stored before the duplicate check, so a second call still changes the mode even
     * though it then throws.
     */
    public static synchronized H5HybirdUrl init(Context context, int mode) {
        mMode = mode;
        if (instance != null)
            throw new RuntimeException("DataManager already init!");
        // Only the application context, which lives as long as the process, is kept in the static
        // field.
        instance = new H5HybirdUrl(context.getApplicationContext());
        return instance;
    }

    public static synchronized H5HybirdUrl instance() {
        if (instance == null)
            throw new RuntimeException("you must call DataManager.init(Context context) first!");
        return instance;
    }

    /**
     * init must run first; otherwise mContext is null, and getCommonParam fails when it reads the
     * app id from it.
     */
    public static String getACFilterH5Url(String mac){
        LinkedHashMap<String, String> LinkedHashMap = new LinkedHashMap<>();
        LinkedHashMap.put("mac", mac);
        LinkedHashMap.put("timestamp",  "" + System.currentTimeMillis());
        String commonParam = getCommonParam(mContext, LinkedHashMap);
        return getBaseUrl() + "acbizCms/airfilternew/getDeviceFilterState.do" + commonParam;
    }

    /**
     * Modes 0 and 1 both select the debug host and 2 selects pre-production; any other value,
     * negative ones included, falls through to production.
     */
    private static String getBaseUrl() {
        String BaseUrl;
        switch (mMode) {
            case 0:
            case 1:
                BaseUrl = DEBUG_BASE_URL;
                break;
            case 2:
                BaseUrl = PRE_PRODUCT_BASE_RUL;
                break;
            default:
                BaseUrl = PRODUCT_BASE_RUL;
                break;
        }
        return BaseUrl;
    }

    /**
     * An empty map yields an empty string, not a lone question mark.
     */
    public static String getCommonParam(Context context, LinkedHashMap<String, String> map) {
        if (map.size() <= 0) {
            return "";
        }
        int i = 0;
        // The context must be the AirDeviceApplication instance, or this cast throws
        // ClassCastException.
        AirDeviceApplication airDeviceApplication = (AirDeviceApplication) context;
        String appId = airDeviceApplication.getAppId();
        String appKey = airDeviceApplication.getAppKey();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs are joined with ## in map order, so mac=AA followed by timestamp=123 becomes
            // mac=AA##timestamp=123.
            if (i == 0)
                builder.append("");
            else {
                builder.append("##");
            }
            builder.append(key).append("=").append(value);
            i++;
        }
        String plainParams = builder.toString();
        String encodedParams = "";
        // If encoding throws, encodedParams stays empty, the signing step is skipped and the
        // method returns only a question mark.
        try {
            encodedParams = Base64Utils.encode(plainParams.getBytes(Charset.defaultCharset()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(encodedParams)) {
            // "+" would be read as a space in the query string
            while (encodedParams.contains("+")) {
                encodedParams = encodedParams.replace("+", "%2b");
            }
            // The timestamp is looked up by key, so a map without it puts null into B and into the
            // signature input; the signature covers the plain text, not the Base64 form.
            encodedParams = "A=" + encodedParams + "&B=" + map.get("timestamp") + "&SIGN=" + SignUtils.getSign(plainParams, map.get("timestamp"), appId, appKey);
        }
        return "?" + encodedParams;
    }
}

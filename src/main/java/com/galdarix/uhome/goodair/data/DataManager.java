/*
 * Process-wide singleton: init creates it once, and instance fetches it. instance throws until
 * init has run, and init throws if it is called again. The constructor builds everything eagerly:
 * a SharedPreferences-backed RxPreference that stores objects as Gson JSON, one header map given
 * to both HTTP interceptors, and the business, common and GDPR repositories. Each repository pairs
 * a local source over that preference store with a remote source. The business and common remote
 * sources share one client, and the GDPR source has its own.
 */
package com.galdarix.uhome.goodair.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.data.source.BusinessRepository;
import com.galdarix.uhome.goodair.data.source.CommonRepository;
import com.galdarix.uhome.goodair.data.source.GdprRepository;
import com.galdarix.uhome.goodair.data.source.local.BusinessLocalDataSource;
import com.galdarix.uhome.goodair.data.source.local.CommonLocalDataSource;
import com.galdarix.uhome.goodair.data.source.local.GdprLocalDataSource;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.BusinessRemoteDataSource;
import com.galdarix.uhome.goodair.data.source.remote.CommonRemoteDataSource;
import com.galdarix.uhome.goodair.data.source.remote.GdprHeaderInterceptor;
import com.galdarix.uhome.goodair.data.source.remote.GdprRemoteDataSource;
import com.galdarix.uhome.goodair.data.source.remote.HeaderInterceptor;
import com.galdarix.uhome.goodair.secure.RSAHelper;
import com.galdarix.uhome.goodair.utils.Base64Util;
import com.galdarix.uhome.goodair.utils.PhoneUtils;
import com.galdarix.uhome.goodair.utils.rxPreference.JsonConverter;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Holds the app's data layer: the preference store, the two OkHttp clients (business/common calls
 * signed by HeaderInterceptor, GDPR calls by GdprHeaderInterceptor) and the three repositories.
 */
public class DataManager {

    /**
     * Environment type of the remote sources (0/1 debug, 2 pre-production, anything else production).
     */
    private static final int ENVIRONMENT_TYPE = 3;

    /**
     * Holds only the application context, which init passes in, so the static reference does not
     * keep a screen alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static DataManager instance;

    private final String mAppId;
    private final RxPreference mPreference;
    private final BusinessRepository mBusinessRepository;
    private final CommonRepository mCommonRepository;
    private final GdprRepository mGdprRepository;

    private DataManager(Context context) {
        // The context must be the AirDeviceApplication itself; any other context fails this cast
        // with ClassCastException.
        AirDeviceApplication application = (AirDeviceApplication) context;
        mAppId = application.getAppId();
        String appKey = application.getAppKey();
        final Gson gson = new Gson();
        // Uses a private preferences file; the anonymous converter lets RxPreference store any
        // typed object as JSON through one Gson instance.
        mPreference = new RxPreference(context.getSharedPreferences(PreferenceConstant.PREFERENCE_NAME, Context.MODE_PRIVATE),
                new JsonConverter() {
                    @Override
                    public <T> String toJson(T object, Type type) {
                        return gson.toJson(object, type);
                    }

                    @Override
                    public <T> T fromJson(String json, Type type) {
                        return gson.fromJson(json, type);
                    }
                });
        // The request headers are filled once here, and the same map instance goes to both
        // interceptors.
        Map<String, String> commonHeaders = new HashMap<>();
        commonHeaders.put("appId", mAppId);
        commonHeaders.put("appVersion", PhoneUtils.appVersion(context));
        commonHeaders.put("clientId", PhoneUtils.getClientId(context));
        // The stored token is Base64 text and is decoded here. It is read only at construction, so
        // the value is whatever was saved before init.
        commonHeaders.put("accessToken", Base64Util.decode(mPreference.getString(PreferenceConstant.KEY_TOKEN, "")));
        // The two clients differ only in the interceptor that adds the headers and uses appKey.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(commonHeaders, appKey, context)).build();
        OkHttpClient gdprHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new GdprHeaderInterceptor(commonHeaders, appKey, context)).build();
        // The business and common remote sources share httpClient, and every local source gets the
        // same preference store.
        mBusinessRepository = new BusinessRepository(context, new BusinessLocalDataSource(mPreference, context),
                new BusinessRemoteDataSource(ENVIRONMENT_TYPE, httpClient));
        mCommonRepository = new CommonRepository(context, new CommonLocalDataSource(mPreference, context),
                new CommonRemoteDataSource(ENVIRONMENT_TYPE, httpClient));
        mGdprRepository = new GdprRepository(context, new GdprLocalDataSource(mPreference, context),
                new GdprRemoteDataSource(ENVIRONMENT_TYPE, gdprHttpClient));
    }

    /**
     * Synchronized together with instance(), so two threads cannot both pass the null check and
     * build two managers.
     */
    public static synchronized DataManager init(Context context) {
        if (instance != null)
            throw new RuntimeException("DataManager already init!");
        // Only the application context is kept, whatever context the caller passes; the instance
        // is assigned before the RSA helper starts.
        instance = new DataManager(context.getApplicationContext());
        // the login and register screens encrypt with the server's key before any other screen asks for it
        RSAHelper.getRSAHelper().init();
        return instance;
    }

    public static synchronized DataManager instance() {
        if (instance == null)
            throw new RuntimeException("you must call DataManager.init(Context context) first!");
        return instance;
    }

    public BusinessRepository getBusinessRepository() {
        return mBusinessRepository;
    }

    public CommonRepository getCommonRepository() {
        return mCommonRepository;
    }

    public GdprRepository getmGdprRepository() {
        return mGdprRepository;
    }

    public RxPreference getPreference() {
        return mPreference;
    }

    public String getAppId() {
        return mAppId;
    }
}

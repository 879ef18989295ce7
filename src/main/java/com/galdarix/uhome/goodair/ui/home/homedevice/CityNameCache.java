/*
 * Process-wide singleton that maps city ids to names. It fills lazily from the city database on a
 * cache miss and also takes names directly through addCity. Every method is synchronized, so
 * lookups and additions from different threads do not interleave on the HashMap.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.content.Context;

import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.manager.DataBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 城市名称缓存：城市ID -> 城市名称，缓存中没有时从城市数据库查询
 */
public class CityNameCache {

    private static CityNameCache sCityNameCache;

    private final Context mContext;

    private final Map<String, String> mCityNames = new HashMap<>();

    private CityNameCache(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the activity
        // that created it.
        mContext = context.getApplicationContext();
    }

    public static synchronized CityNameCache getCityNameCacheInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (sCityNameCache == null) {
            sCityNameCache = new CityNameCache(context);
        }
        return sCityNameCache;
    }

    /**
     * Returns null when the id is neither cached nor found in the city database.
     */
    public synchronized String getCityName(String cityId) {
        String name = mCityNames.get(cityId);
        // Misses are not cached, so an id missing from the database is queried again on every
        // call.
        if (name == null) {
            TCity city = DataBaseManager.getInstance(mContext).getCityByAreaId(cityId);
            if (city != null && city.getNamecn() != null) {
                name = city.getNamecn();
                mCityNames.put(cityId, name);
            }
        }
        return name;
    }

    public synchronized void addCity(String cityId, String cityName) {
        // Replaces any cached name for the id, and that name is then returned without a database
        // lookup.
        mCityNames.put(cityId, cityName);
    }
}

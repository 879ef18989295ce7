/*
 * Maps the device locale to one of a fixed set of language codes and tests the country name stored
 * in preferences, so callers can branch by region. The language checks all go through getLanguage,
 * and the country checks read PreferenceConstant.getCountry on each call.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;

import java.util.Locale;

public class LocalUtil {

    /**
     * Any language outside the listed codes falls back to "en", so a "de" locale returns "en".
     */
    public static String getLanguage(Context context) {
        String language = "en";
        Locale locale = context.getResources().getConfiguration().locale;
        String languageTag = locale.toLanguageTag();
        String la = locale.getLanguage();
        locale.getCountry();
        if("it".equals(la) || "ru".equals(la)){
            language = la;
        } else if("en".equals(la) || "pt".equals(la) || "es".equals(la) || "cs".equals(la) || "el".equals(la)
                || "iw".equals(la) || "fr".equals(la) || "pl".equals(la) || "ro".equals(la) || "uk".equals(la)){
            language = la;
        } else if ("zh".equals(la)) {
            // Traditional Chinese is picked by region tag or the Hant script, so "zh-TW" gives
            // "zh-tw" while "zh-CN" gives "en".
            if (!TextUtils.isEmpty(languageTag) && ("zh-TW".equals(languageTag) || "zh-HK".equals(languageTag)
                    || "zh-MO".equals(languageTag) || languageTag.contains("Hant"))) {
                //台湾 香港 澳门 使用繁体
                language = "zh-tw";
            } else {
                language = "en";
            }
        }
        return language;
    }
    /*判断美国和加拿大*/
    public static boolean isUS() {
        // The match is exact and case-sensitive here, unlike isItaly.
        return "United States".equals(PreferenceConstant.getCountry());
    }

    public static boolean isCanada() {
        return "Canada".equals(PreferenceConstant.getCountry());
    }

    /**
     * True for the same two countries as isSpecial.
     */
    public static boolean isForbidSmartLink() {
        return isUS()||isCanada();
    }

    public static boolean isSpecial() {
        return isUS()||isCanada();
    }

    public static boolean isItaly() {
        return "Italy".equalsIgnoreCase(PreferenceConstant.getCountry());
    }

    public static boolean isRoUk(Context context){
       // True only when getLanguage returns ro or uk for the current locale.
       return "ro".equalsIgnoreCase(LocalUtil.getLanguage(context)) || "uk".equalsIgnoreCase(LocalUtil.getLanguage(context));
    }

    /**
     * Each comparison calls getLanguage again, and any one of ro, uk, fr, it, el or es gives true.
     */
    public static boolean isNeedWideBG(Context context) {
        return "ro".equalsIgnoreCase(LocalUtil.getLanguage(context)) || "uk".equalsIgnoreCase(LocalUtil.getLanguage(context)) ||
                "fr".equalsIgnoreCase(LocalUtil.getLanguage(context)) || "it".equalsIgnoreCase(LocalUtil.getLanguage(context)) ||
                "el".equalsIgnoreCase(LocalUtil.getLanguage(context)) || "es".equalsIgnoreCase(LocalUtil.getLanguage(context));
    }

    public static boolean isSpain(Context context) {
        return "Spain".equals(PreferenceConstant.getCountry());
    }

    public static boolean useUWS = true;
}

/*
 * Wraps the app's key-value preference store behind static getters and setters, each pair tied to
 * one key constant. Every getter supplies its own default for a key that was never written. Token,
 * user id and user name are Base64-encoded through Base64Util on write and decoded on read, so
 * they only round-trip through these methods. The whole UserInfo object is kept as one entry.
 * setUserInfo also copies the nickname and avatar URL into their own keys, but the nickname and
 * avatar getters here read them from the stored UserInfo instead.
 */
package com.galdarix.uhome.goodair.data.source.local;

import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.utils.Base64Util;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

public final class PreferenceConstant {

    private static final String TAG = "pref lyl1234";

    /**
     * The store is fetched from DataManager on every call rather than cached in a field, so each
     * accessor uses whatever store DataManager returns at that moment.
     */
    private static RxPreference getPreference() {
        return DataManager.instance().getPreference();
    }

    public static final String PREFERENCE_NAME = "haier_preference";

    public static final String KEY_NICK_NAME = "nickname" ;
    public static final String KEY_AVATAR_URL="avatar_url";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_LEROY_MERLIN ="self_leroy_merlin";
    public static final String KEY_IS_SELF_CLEAN_INPRODUCT="self_clean_inproduct";
    public static final String KEY_IS_SELF_CLEAN_ASSEMBLY="self_clean_assembly";

    /**
     * Holds the whole UserInfo object: setUserInfo writes it and getUserInfo reads it back as
     * UserInfo.class with a null default.
     */
    public static final String KEY_USER_INFO = "user_info_json";

    public static final String DEFAULT_EMPTY_STR = "";
    public static final String DEFAULT_USER_ID = "0";

    public static final String IS_HOUR_24 = "is_hour_24";

    public static final String AUTO_LOGIN_KEY = "auto_login";

    public static final String COUNTRY_KEY = "country";

    public static final String ENTRY_KEY = "first_entry";

    public static final String LOGIN_TYPE_KEY = "login_type";

    public static final String SHOW_DIALOG = "show_dialog";

    public static final String REFRESH = "refresh";

    public static final String AGREEMENT_KEY = "key_agreement";

    public static final String THIRD_PART_LOGIN_NAME = "third_part_login_name";

    public static final String ISNOTICENETCHANGE = "is_notice_net_change";
    public static final String IS_HAVE_INIT_CITY = "isHaveInitCity";
    public static final String IS_CONTROL_DEVICE_VIBRATOR = "control_vibrator";
    public static final String EDIT_SLEEP_TIMER = "have_edit_sleep_timer_already";

    public static final String GDPR_FIRST_RUN = "gdpr_first_run";



    /**
     * Defaults to true, so a fresh store reports a first run until false is written through the
     * setter.
     */
    public static boolean getGdprFirstRunSatte(){
        return getPreference().getBoolean(GDPR_FIRST_RUN,true);
    }

    public static void setGdprFirstRunSatte(boolean isFirstRun){
        getPreference().put(GDPR_FIRST_RUN,isFirstRun);
    }

    public static boolean isAutoLogin(){
        return getPreference().getBoolean(AUTO_LOGIN_KEY,false);
    }

    public static void setAutoLogin(boolean isAuto){
        getPreference().put(AUTO_LOGIN_KEY,isAuto);
    }

    public static boolean getIsHaveInitCity() {
        return getPreference().getBoolean(IS_HAVE_INIT_CITY, false);
    }

    public static void setIsHaveInitCity(boolean isHaveInitCity) {
        getPreference().put(IS_HAVE_INIT_CITY, isHaveInitCity);
    }


    public static boolean isHour24() {
        return getPreference().getBoolean(IS_HOUR_24,true);
    }

    public static void setIsHour24(boolean isHour24) {
        getPreference().put(IS_HOUR_24, isHour24);
    }

    public static void setIsControlDeviceVibrator(boolean isControl) {
        getPreference().put(IS_CONTROL_DEVICE_VIBRATOR, isControl);
    }


    public static boolean isControlDeviceVibrator() {
        return getPreference().getBoolean(IS_CONTROL_DEVICE_VIBRATOR, false);
    }
    public static void setCountry(String countryName){
        getPreference().put(COUNTRY_KEY,countryName);
    }

    public static String getCountry(){
        return getPreference().getString(COUNTRY_KEY,DEFAULT_EMPTY_STR);
    }

    public static String getUserToken() {
        // Pairs with setUserToken. The stored form is Base64 and is decoded back to the raw token
        // here.
        return Base64Util.decode(getPreference().getString(KEY_TOKEN, DEFAULT_EMPTY_STR));
    }

    public static void setUserToken(String userToken) {
        getPreference().put(KEY_TOKEN, Base64Util.encode(userToken));
    }

    /**
     * The fallback goes through decode too, so it is stored encoded: an empty store gives DEFAULT_USER_ID.
     */
    public static String getUserId() {
        return Base64Util.decode(getPreference().getString(KEY_USER_ID, Base64Util.encode(DEFAULT_USER_ID)));
    }

    public static void setUserId(String userId) {
        getPreference().put(KEY_USER_ID, Base64Util.encode(userId));
    }

    /**
     * The UserInfo entry is written even when userInfo is null. Only the separate nickname and
     * avatar copies are skipped when the user or its profile is null. Those copies are not read by
     * this class's getters, which go through the stored object.
     */
    public static void setUserInfo(UserInfo userInfo) {
        getPreference().put(KEY_USER_INFO, userInfo);
        if (userInfo != null && userInfo.getUserProfile() != null) {
            getPreference().put(KEY_NICK_NAME, userInfo.getUserProfile().getNickName());
            getPreference().put(KEY_AVATAR_URL, userInfo.getUserProfile().getAvatarUrl());
        }
    }


    public static String getUserName() {
        // Stored Base64-encoded by setUserName and decoded here, like the token and the id.
        return Base64Util.decode(getPreference().getString(KEY_USER_NAME, DEFAULT_EMPTY_STR));
    }

    public static void setUserName(String userName) {
        getPreference().put(KEY_USER_NAME, Base64Util.encode(userName));
    }

    public static UserInfo getUserInfo() {
        return getPreference().get(KEY_USER_INFO, UserInfo.class, null);
    }


    /**
     * Returns an empty string when no UserInfo is stored or it has no profile. Otherwise it
     * returns whatever the profile's getNickName gives, without a further check.
     */
    public static String getUserNickname() {
        UserInfo userInfo = getUserInfo();

        String name = "";
        if (userInfo != null) {
            UserProfile profile = userInfo.getUserProfile();
            if (profile != null) {
                name = profile.getNickName();
            }
        }
        HaierLogger.i("haier_preference", "getUserNickname" + name);
        return name;
    }

    /**
     * Follows the same fallback chain as getUserNickname, giving an empty string when the stored
     * UserInfo or its profile is absent.
     */
    public static String getUserAvatarUrl(){
        UserInfo userInfo = getUserInfo() ;
        String url ="" ;
        if(userInfo != null){
            UserProfile profile = userInfo.getUserProfile() ;
            if(profile != null){
                url = profile.getAvatarUrl() ;
            }
        }
        HaierLogger.i("haier_preference", "getUserAvatarUrl" + url);
        return url;
    }

    public static void setShowDialog(boolean show){
        HaierLogger.d(TAG,"setShowDialog: "+show);
        getPreference().put(SHOW_DIALOG,show);
    }

    public static void setRefresh(boolean refresh){
        HaierLogger.d(TAG,"setRefresh: "+refresh);
        getPreference().put(REFRESH,refresh);
    }

    public static boolean getShowDialog(){
        // This flag and the refresh flag both default to true when never written. Each read and
        // write is logged under TAG.
        boolean show = getPreference().getBoolean(SHOW_DIALOG,true);
        HaierLogger.d(TAG,"getShowDialog: "+show);
        return show;
    }

    public static boolean getRefresh(){
        boolean refresh = getPreference().getBoolean(REFRESH,true);
        HaierLogger.d(TAG,"getRefresh: "+refresh);
        return refresh;
    }

    public static void setReadAgreement(String agreement){
        getPreference().put(AGREEMENT_KEY,agreement);
    }

    public static void setThirdPartLoginName(String name){
        getPreference().put(THIRD_PART_LOGIN_NAME,name);
    }

    public static String getReadAgreement(){
        return getPreference().getString(AGREEMENT_KEY,DEFAULT_EMPTY_STR);
    }

    public static String getThirdPartLoginName(){
        return getPreference().getString(THIRD_PART_LOGIN_NAME,DEFAULT_EMPTY_STR);
    }

    public static void setIsNoticeNetChange(boolean isNoticeNetChange) {
        getPreference().put(ISNOTICENETCHANGE, isNoticeNetChange);
    }

    public static boolean getIsNoticeNetChange() {
        // Defaults to true when never written.
        return getPreference().getBoolean(ISNOTICENETCHANGE, true);
    }

    public static void setHaveEditSleepTimer(boolean hasEdit) {
        getPreference().put(EDIT_SLEEP_TIMER, hasEdit);
    }

    public static boolean haveEditSleepTimer() {
        // Defaults to true, so with no stored value the sleep timer counts as already edited.
        return getPreference().getBoolean(EDIT_SLEEP_TIMER, true);
    }


}

package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;

import f.e0;

import h.s.a_2;

import i.d_2;

/**
 * All four base URLs are the same user-center host, so choosing an environment does not change
 * where these calls go. Each path carries its own "uam/" prefix, unlike
 * CommonService.PRODUCT_USER_CENTER_URL, which already ends in "/uam/".
 */
public interface GdprService {

    /**
     * Production Environmental URL
     */
    String PRODUCT_BASE_RUL = "https://" + BaseService.PRODUCT_USER_CENTER_HOST + "/";

    /**
     * Pre-Production Environmental URL
     */
    String PRE_PRODUCT_BASE_RUL = "https://" + BaseService.PRODUCT_USER_CENTER_HOST + "/";

    /**
     * Debug Environmental URL
     */
    String DEBUG_BASE_URL = "https://" + BaseService.PRODUCT_USER_CENTER_HOST + "/";

    /**
     * Debug Environmental URL for SSL
     */
    String DEBUG_VERIFY_BASE_URL = "https://" + BaseService.PRODUCT_USER_CENTER_HOST + "/";


    /******************************************************************
     * User operation center
     ****************************************************************/
    //get info by uws server
    @h.s.o("uam/v1/users/get")
    d_2<UserInfoUwsResult> getUserInfoUws();

    /*******************************************************************
     *  Multilingual operation center
     ****************************************************************/

    /**
     * Register by email
     */
    @h.s.o("uam/v2/user/registerEmailAcounnt")
    d_2<BaseResult> registerUws(@h.s.a_2 JsonObject requestBody);

    /**
     * Login by email
     */
    @h.s.o("uam/v2/user/loginEmailAcounnt")
    d_2<LoginUwsResult> loginUws(@h.s.a_2 JsonObject requestBody);

    /**
     * Reset password
     */
    @h.s.o("uam/v2/user/resetPassword")
    d_2<BaseResult> resetPasswordUws(@h.s.a_2 JsonObject requestBody);

    /**
     * This call takes no body. Its result type is the only one here that is not a bean from the
     * data package.
     */
    @h.s.o("uam/v2/user/captcha")
    d_2<e0> captcha();

    /**
     * Get verification code
     */
    @h.s.o("uam/v2/user/applyVerificationCode")
    d_2<BaseResult> getVerificationCode(@h.s.a_2 JsonObject requestBody);

    /**
     * Accept user privacy
     */
    @h.s.o("uam/v1/security/acceptUserPrivacy")
    d_2<BaseResult> acceptUserPrivacy(@h.s.a_2 JsonObject requestBody);

    /**
     * This call takes no body and returns a KeyResult.
     */
    @h.s.o("uam/v2/mgr/getPublicKey")
    d_2<KeyResult> getPublicKey();

    /**
     * This puts the body in a JsonObject, unlike BusinessService.deleteAccount1, which sends
     * msgCode in the path.
     */
    @h.s.o("uam/v2/user/applyDeleteAccount")
    d_2<BaseResult> deleteAccount(@a_2 JsonObject body);


}

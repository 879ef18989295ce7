/*
 * Declares the Retrofit calls of the user-center account API, from user info and email login
 * through verification to account deletion. Each call returns an RxJava 1 Observable, and all of
 * them resolve against the single user-center host.
 */
package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import retrofit2.http.POST;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;

import okhttp3.ResponseBody;

import retrofit2.http.Body;

import rx.Observable;

/**
 * All four environment constants resolve to the same user-center root, so the choice among them
 * makes no difference; each path carries the uam prefix itself.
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
    @POST("uam/v1/users/get")
    Observable<UserInfoUwsResult> getUserInfoUws();

    /*******************************************************************
     *  Multilingual operation center
     ****************************************************************/

    /**
     * Register by email
     */
    @POST("uam/v2/user/registerEmailAcounnt")
    Observable<BaseResult> registerUws(@Body JsonObject requestBody);

    /**
     * Login by email
     */
    @POST("uam/v2/user/loginEmailAcounnt")
    Observable<LoginUwsResult> loginUws(@Body JsonObject requestBody);

    /**
     * Reset password
     */
    @POST("uam/v2/user/resetPassword")
    Observable<BaseResult> resetPasswordUws(@Body JsonObject requestBody);

    /**
     * Returns the raw OkHttp ResponseBody instead of a parsed bean, so the caller reads the bytes
     * itself and must close the body to release the connection.
     */
    @POST("uam/v2/user/captcha")
    Observable<ResponseBody> captcha();

    /**
     * Get verification code
     */
    @POST("uam/v2/user/applyVerificationCode")
    Observable<BaseResult> getVerificationCode(@Body JsonObject requestBody);

    /**
     * Accept user privacy
     */
    @POST("uam/v1/security/acceptUserPrivacy")
    Observable<BaseResult> acceptUserPrivacy(@Body JsonObject requestBody);

    @POST("uam/v2/mgr/getPublicKey")
    Observable<KeyResult> getPublicKey();

    /**
     * Posts a JSON body to the uam path, unlike deleteAccount1 in BusinessService, which puts the
     * message code into the URL path.
     */
    @POST("uam/v2/user/applyDeleteAccount")
    Observable<BaseResult> deleteAccount(@Body JsonObject body);


}

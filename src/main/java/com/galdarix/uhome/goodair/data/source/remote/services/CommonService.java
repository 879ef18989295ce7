package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import com.galdarix.uhome.goodair.data.bean.AppVersionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.MessageResult;
import com.galdarix.uhome.goodair.data.bean.ResourceResult;
import com.galdarix.uhome.goodair.data.bean.UVCSResult;
import com.galdarix.uhome.goodair.data.bean.UserResult;

import rx.Observable;

/**
 * Network Service
 */
public interface CommonService {

    /**
     * Production Environmental URL
     */
    String PRODUCT_BASE_RUL = "https://" + BaseService.PRODUCT_HOST + ":7343/openapi/";

    /**
     * Pre-Production Environmental URL
     */
    String PRE_PRODUCT_BASE_RUL = "https://" + BaseService.PRE_PRODUCT_HOST + ":7343/openapi/";

    /**
     * Debug Environmental URL
     */
    String DEBUG_BASE_URL = "https://" + BaseService.DEBUG_HOST + ":7343/openapi/";

    /**
     * Debug Environmental URL for SSL
     */
    String DEBUG_VERIFY_BASE_URL = "https://" + BaseService.DEBUG_VERIFY_HOST + ":7343/openapi/";

    /**
     * Production User Center URL
     */
    String PRODUCT_USER_CENTER_URL = "https://" + BaseService.PRODUCT_USER_CENTER_HOST + "/uam/";

    /**
     * Assign resource
     */
    @POST("v1/resources/create")
    Observable<ResourceResult> assignResource(@Body JsonObject requestBody);

    /**
     * Get user information
     */
    @GET("v1/users/get")
    Observable<UserResult> getUserInfo();


    /**
     * Verification code application
     */
    @POST("v1/security/verifyCode/apply")
    Observable<UVCSResult> applyVerifyCode(@Body JsonObject requestBody);

    /**
     * Registered account
     */
    @POST("v1/security/register")
    Observable<BaseResult> register(@Body JsonObject requestBody);

    /**
     * Rename Device
     */
    @POST("v1/devices/rename")
    Observable<BaseResult> renameDevice(@Body JsonObject requestBody);

    /**
     * Reset Password
     */
    @POST("v1/security/pwd/uplus/applyReset")
    Observable<BaseResult> resetPassword(@Body JsonObject requestBody);

    /**
     * Update User Profile
     */
    @POST("v1/users/update")
    Observable<BaseResult> updateUserProfile(@Body JsonObject requestBody);

    /**
     * Retrieval Message
     */
    @POST("v1/messages/listByIds")
    Observable<MessageResult> getMessage(@Body JsonObject requestBody);

    /**
     * Retrieval Version
     */
    @POST("v1/apps/version/get")
    Observable<AppVersionResult> getAppVersion(@Body JsonObject requestBody);

    /**
     * Logoff
     */
    @POST("v1/security/logout")
    Observable<BaseResult> logout();

}

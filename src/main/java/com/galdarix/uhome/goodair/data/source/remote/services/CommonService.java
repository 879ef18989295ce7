package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.data.bean.AppVersionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.MessageResult;
import com.galdarix.uhome.goodair.data.bean.ResourceResult;
import com.galdarix.uhome.goodair.data.bean.UVCSResult;
import com.galdarix.uhome.goodair.data.bean.UserResult;

import i.d_2;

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
    @h.s.o("v1/resources/create")
    d_2<ResourceResult> assignResource(@h.s.a_2 JsonObject requestBody);

    /**
     * Get user information
     */
    @h.s.f_2("v1/users/get")
    d_2<UserResult> getUserInfo();


    /**
     * Verification code application
     */
    @h.s.o("v1/security/verifyCode/apply")
    d_2<UVCSResult> applyVerifyCode(@h.s.a_2 JsonObject requestBody);

    /**
     * Registered account
     */
    @h.s.o("v1/security/register")
    d_2<BaseResult> register(@h.s.a_2 JsonObject requestBody);

    /**
     * Rename Device
     */
    @h.s.o("v1/devices/rename")
    d_2<AppVersionResult> renameDevice(@h.s.a_2 JsonObject requestBody);

    /**
     * Reset Password
     */
    @h.s.o("v1/security/pwd/uplus/applyReset")
    d_2<BaseResult> resetPassword(@h.s.a_2 JsonObject requestBody);

    /**
     * Update User Profile
     */
    @h.s.o("v1/users/update")
    d_2<BaseResult> updateUserProfile(@h.s.a_2 JsonObject requestBody);

    /**
     * Retrieval Message
     */
    @h.s.o("v1/messages/listByIds")
    d_2<MessageResult> getMessage(@h.s.a_2 JsonObject requestBody);

    /**
     * Retrieval Version
     */
    @h.s.o("v1/apps/version/get")
    d_2<AppVersionResult> getAppVersion(@h.s.a_2 JsonObject requestBody);

    /**
     * Logoff
     */
    @h.s.o("v1/security/logout")
    d_2<BaseResult> logout();

}

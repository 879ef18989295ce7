package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.data.bean.GatewayResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Platform service: the device gateway for the running uSDK version, platform and model.
 */
public interface PmsService {

    /**
     * Get the device gateway address
     */
    @POST("v1/gateway/get")
    Observable<GatewayResult> getDeviceGateway(@Body JsonObject requestBody);
}

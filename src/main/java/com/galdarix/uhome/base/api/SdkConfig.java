/*
 * Builds a new JSON string on each getConfig call from the appId, appKey and clientId that
 * SessionInfo holds at that moment. Nothing is cached, so a value changed in the session shows up
 * in the next call.
 */
package com.galdarix.uhome.base.api;

import app.sdk.core.json.JsonObject2;

import com.galdarix.uhome.base.service.SessionInfo;

/**
 * Configuration handed to the native local control when it is created.
 */
public class SdkConfig {

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return Holder.INSTANCE;
    }

    public String getConfig() {
        SessionInfo session = SessionInfo.getInstance();
        JsonObject2 config = new JsonObject2();
        config.putString("appId", session.getAppId());
        config.putString("appKey", session.getAppKey());
        config.putString("clientId", session.getClientId());
        return config.toJsonString();
    }

    private static class Holder {
        private static final SdkConfig INSTANCE = new SdkConfig();
    }
}

/*
 * A process-wide holder for session data: app key, app id, token, client id and the application
 * Context, set and read through plain accessors with no checks on the values. getInstance returns
 * the instance that its holder class creates on first use.
 */
package com.galdarix.uhome.base.service;

import android.content.Context;

import app.log.Logger;

public class SessionInfo {
    private String appKey;
    private String appId;
    private String token;
    private String clientId;
    private Context appContext;

    public static SessionInfo getInstance() {
        return SessionInfoHolder.INSTANCE;
    }

    private static class SessionInfoHolder {
        private static SessionInfo INSTANCE = new SessionInfo();
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setToken(String token) {
        // The log line records only that the token changed, not its value.
        Logger.debug("updateToken token updated");
        this.token = token;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        // A client id that was never set comes back as an empty string, so callers never see null
        // here.
        return clientId == null ? "" : clientId;
    }

}

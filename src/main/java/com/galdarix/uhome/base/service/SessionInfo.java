package com.galdarix.uhome.base.service;

import android.content.Context;

import app.log.Logger;

/**
 * Process-wide holder of the current session values. Each getter returns null until its setter is
 * called, except getClientId.
 */
public class SessionInfo {
    private String userId;
    private String familyId;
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
        // Logs only that the token changed, never its value.
        Logger.debug("updateToken token updated");
        this.token = token;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getClientId() {
        // Never returns null; an unset client id reads as "".
        return clientId == null ? "" : clientId;
    }

}

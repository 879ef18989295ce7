/*
 * Holds client-side session state: a token, an expiry time, a validity flag, a display nickname,
 * an avatar URL and a map of extra string values. Nothing here links the flag to the expiry, so
 * isValid reports only what setValid last stored.
 */
package com.galdarix.uhome.model;

import java.util.Map;

public class Session {
    private String token;
    /**
     * Stored as a raw long with no unit enforced; it stays 0 until setExpiresAt is called.
     */
    private long expiresAt;
    /**
     * getExtras returns the stored map itself, so changes made through it change this session.
     */
    private Map<String, String> extras;
    private boolean valid;
    private String nickname;
    private String avatarUrl;

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public boolean isValid() {
        return valid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}

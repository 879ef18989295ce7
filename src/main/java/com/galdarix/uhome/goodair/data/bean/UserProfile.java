/*
 * Carries the editable parts of a user profile as five plain strings and can be serialized whole.
 * CommonDataSource.updateUserProfile takes and returns one, and updateUserProfileByAttr also
 * yields one from a single key and value. The setters do no checking, so null or empty strings
 * pass through unchanged.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class UserProfile implements Serializable {
    /**
     * Fixed at 1, so adding or removing fields keeps older serialized copies readable, with
     * missing fields read as null.
     */
    private static final long serialVersionUID = 1L;

    private String avatarUrl;
    private String hotline;
    private String nickName;
    private String serviceEmail;
    private String serviceProviders;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHotline() {
        return hotline;
    }

    public String getNickName() {
        return nickName;
    }

    public String getServiceEmail() {
        return serviceEmail;
    }

    public String getServiceProviders() {
        return serviceProviders;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setServiceEmail(String serviceEmail) {
        this.serviceEmail = serviceEmail;
    }

    public void setServiceProviders(String serviceProviders) {
        this.serviceProviders = serviceProviders;
    }
}

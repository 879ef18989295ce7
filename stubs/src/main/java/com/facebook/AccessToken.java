// Stand-in for the Facebook SDK's com.facebook.AccessToken.
package com.facebook;

public final class AccessToken {

    private final String mToken;
    private final String mUserId;
    private final String mUserName;

    public AccessToken(String token, String userId, String userName) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    /** Name of the signed-in user, for GraphRequest.newMeRequest. */
    String getUserName() {
        return mUserName;
    }
}

/*
 * Extends BaseResult with the user id, the access token and the activation state, which is kept as
 * a string.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResult extends BaseResult {
	private static final long serialVersionUID = 1950821249003654266L;
	private String userId;

	private String accessToken;
	/**
	 * Binds the JSON key "actived" to this field, so the key differs from the Java name.
	 */
	@SerializedName("actived")
	private String activated;

	public String getAccessToken() {
		return accessToken;
	}

	public String getActivated() {
		return activated;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Only the exact string "true" counts as activated: null, "TRUE" and "1" all give false.
	 */
	public boolean isActivated() {
		return "true".equals(activated);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setActivated(String activated) {
		this.activated = activated;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

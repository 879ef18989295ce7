package com.galdarix.uhome.goodair.data.bean;

import com.google.gson.annotations.SerializedName;

public class LoginUwsResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private String accessToken;
	private String userId;
	/**
	 * Read from the "actived" key of the response, as in LoginResult.
	 */
	@SerializedName("actived")
	private String activated;

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Only the exact string "true" counts.
	 */
	public boolean isActivated() {
		return "true".equals(activated);
	}
}

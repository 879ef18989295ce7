package com.galdarix.uhome.a.b.user;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * Pairs the Permission flags with an authType string. Nothing checks that the two agree.
 */
public class DevicePermission {

	// 权限
	@JsonField(name = "auth")
	private Permission auth;

	// 权限类型
	@JsonField(name = "authType")
	private String authType;

	/**
	 * @return auth
	 */
	public Permission getAuth() {
		return auth;
	}

	/**
	 * @param auth
	 *            the auth to set
	 */
	public void setAuth(Permission auth) {
		this.auth = auth;
	}

	/**
	 * @param authType
	 *            the authType to set
	 */
	public void setAuthType(String authType) {
		this.authType = authType;
	}

	/**
	 * @return authType
	 */
	public String getAuthType() {
		return authType;
	}
}

package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * status is a primitive int, so it starts at 0 and can never be null, unlike the Boolean status in
 * DeviceInfo.
 */
public class UserInfo2 {
	@JsonField(name="id")
	private String id;
	@JsonField(name="status")
	private int status;
	@JsonField(name="mobile")
	private String mobile;
	@JsonField(name="email")
	private String email;
	@JsonField(name="loginName")
	private String loginName;
	/**
	 * Explicit no-argument constructor. Adding any other constructor would otherwise remove the
	 * implicit one.
	 */
	public UserInfo2() {
	}
	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return loginName
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * @param loginName
	 *            the loginName to set
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}

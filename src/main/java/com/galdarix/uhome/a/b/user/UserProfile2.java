package com.galdarix.uhome.a.b.user;

import app.sdk.core.json.annotation.JsonField;

/**
 * 用户信息
 */
public class UserProfile2 {

	// userId
	@JsonField(name = "userId")
	private String userId;

	// userNickName
	@JsonField(name = "userNickName")
	private String userNickName;

	// userAge
	@JsonField(name = "userAge")
	private String userAge;

	// userHeadImg
	@JsonField(name = "userHeadImg")
	private String userHeadImg;

	// userAddr
	@JsonField(name = "userAddr")
	private String userAddr;

	// userSex
	@JsonField(name = "userSex")
	private String userSex;

	/**
	 * @return userId
	 */
	public String getUserId() {
		// Every field is a string, including userAge and userSex, so callers parse or interpret
		// them themselves.
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return userHeadImg
	 */
	public String getUserHeadImg() {
		return userHeadImg;
	}

	/**
	 * @param userHeadImg
	 *            the userHeadImg to set
	 */
	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	/**
	 * @return userNickName
	 */
	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * @param userNickName
	 *            the userNickName to set
	 */
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * @return userAge
	 */
	public String getUserAge() {
		// Age is text, for example "30". Callers must handle null or non-numeric values.
		return userAge;
	}

	/**
	 * @param userAge
	 *            the userAge to set
	 */
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	/**
	 * @return userAddr
	 */
	public String getUserAddr() {
		return userAddr;
	}

	/**
	 * @param userAddr
	 *            the userAddr to set
	 */
	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	/**
	 * @return userSex
	 */
	public String getUserSex() {
		return userSex;
	}

	/**
	 * @param userSex
	 *            the userSex to set
	 */
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
}

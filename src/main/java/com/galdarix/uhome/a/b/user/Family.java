package com.galdarix.uhome.a.b.user;

import app.sdk.core.json.annotation.JsonField;

import java.util.Date;

/**
 * Family record with its owner as a nested UserProfile2 and its creation time as a java.util.Date.
 */
public class Family {
	// 家庭ID
	@JsonField(name = "familyId")
	private String familyId;

	// 家庭名称
	@JsonField(name = "familyName")
	private String familyName;

	// 家庭拥有者信息
	@JsonField(name = "familyOwner")
	private UserProfile2 familyOwner;

	// appId
	@JsonField(name = "appId")
	private String appId;

	// 创建时间
	@JsonField(name = "createtime")
	private Date createtime;

	/**
	 * @return familyId
	 */
	public String getFamilyId() {
		return familyId;
	}

	/**
	 * @param familyOwner
	 *            the familyOwner to set
	 */
	public void setFamilyOwner(UserProfile2 familyOwner) {
		this.familyOwner = familyOwner;
	}

	/**
	 * @param familyId
	 *            the familyId to set
	 */
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * @param createtime
	 *            the createtime to set
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	/**
	 * @return familyName
	 */
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * @param familyName
	 *            the familyName to set
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * @return familyOwner
	 */
	public UserProfile2 getFamilyOwner() {
		return familyOwner;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @return createtime
	 */
	public Date getCreatetime() {
		// Returns the stored Date itself, which is mutable. Changing it changes this Family.
		return createtime;
	}

}

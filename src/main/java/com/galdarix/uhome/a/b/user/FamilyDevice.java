package com.galdarix.uhome.a.b.user;

import app.sdk.core.json.annotation.JsonField;
import com.galdarix.uhome.model.device.DeviceInfo;
import com.galdarix.uhome.model.device.DevicePermission;

/**
 * A device as seen inside a family. devOwner is an array, so several owners can be listed, while
 * devShareUser holds a single profile.
 */
public class FamilyDevice {

	// 设备详情
	@JsonField(name = "devInfo")
	private DeviceInfo devInfo;

	// 备注名称
	@JsonField(name = "devName")
	private String devName;

	// 分享该设备的用户信息
	@JsonField(name = "devShareUser")
	private UserProfile2 devShareUser;

	// 家庭ID
	@JsonField(name = "devFamilyId")
	private String devFamilyId;

	// 设备拥有者信息
	@JsonField(name = "devOwner")
	private UserProfile2[] devOwner;

	// 设备权限信息
	@JsonField(name = "permission")
	private DevicePermission permission;

	/**
	 * @return devInfo
	 */
	public DeviceInfo getDevInfo() {
		// devName is a separate name from devInfo's deviceName, and the two are not synced.
		return devInfo;
	}

	/**
	 * @param devInfo
	 *            the devInfo to set
	 */
	public void setDevInfo(DeviceInfo devInfo) {
		this.devInfo = devInfo;
	}

	/**
	 * @param permission
	 *            the permission to set
	 */
	public void setPermission(DevicePermission permission) {
		this.permission = permission;
	}

	/**
	 * @param devShareUser
	 *            the devShareUser to set
	 */
	public void setDevShareUser(UserProfile2 devShareUser) {
		this.devShareUser = devShareUser;
	}

	/**
	 * @param devName
	 *            the devName to set
	 */
	public void setDevName(String devName) {
		this.devName = devName;
	}

	/**
	 * @param devOwner
	 *            the devOwner to set
	 */
	public void setDevOwner(UserProfile2[] devOwner) {
		this.devOwner = devOwner;
	}

	/**
	 * @return devName
	 */
	public String getDevName() {
		return devName;
	}

	/**
	 * @param devFamilyId
	 *            the devFamilyId to set
	 */
	public void setDevFamilyId(String devFamilyId) {
		this.devFamilyId = devFamilyId;
	}

	/**
	 * @return devShareUser
	 */
	public UserProfile2 getDevShareUser() {
		return devShareUser;
	}

	/**
	 * @return devFamilyId
	 */
	public String getDevFamilyId() {
		return devFamilyId;
	}

	/**
	 * @return devOwner
	 */
	public UserProfile2[] getDevOwner() {
		// Returns the stored array itself, not a copy, and it may be null.
		return devOwner;
	}

	/**
	 * @return permission
	 */
	public DevicePermission getPermission() {
		return permission;
	}

}

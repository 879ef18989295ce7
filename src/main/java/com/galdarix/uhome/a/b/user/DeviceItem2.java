package com.galdarix.uhome.a.b.user;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * Device summary. All fields are strings except online, which is a Boolean.
 */
public class DeviceItem2 {
	// 设备ID
	@JsonField(name = "deviceId")
	private String deviceId;

	// 设备名称
	@JsonField(name = "deviceName")
	private String deviceName;

	// 设备类型
	@JsonField(name = "deviceType")
	private String deviceType;

	// Wifi类型
	@JsonField(name = "wifiType")
	private String wifiType;

	// 在线状态
	@JsonField(name = "online")
	private Boolean online = false;

	/**
	 * @return deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param online
	 *            the online to set
	 */
	public void setOnline(Boolean online) {
		this.online = online;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	/**
	 * @return deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * @return deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return wifiType
	 */
	public String getWifiType() {
		return wifiType;
	}

	/**
	 * @param wifiType
	 *            the wifiType to set
	 */
	public void setWifiType(String wifiType) {
		this.wifiType = wifiType;
	}

	/**
	 * @return online
	 */
	public Boolean getOnline() {
		// The false default only covers a value that was never set. After setOnline(null) this
		// returns null.
		return online;
	}

}

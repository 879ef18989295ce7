/*
 * Four signal-quality levels, each paired with a DeviceStatus.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.DeviceStatus;

public enum uSDKDeviceNetQuality {
	/**
	 * 弱
	 */
	WEAK(DeviceStatus.WEAK), 
	
	/**
	 * 中
	 */
	MIDDLE(DeviceStatus.MIDDLE), 
	
	/**
	 * 良
	 */
	GOOD(DeviceStatus.GOOD), 
	
	/**
	 * 强
	 */
	STRONG(DeviceStatus.STRONG);
	
	private uSDKDeviceNetQuality(DeviceStatus deviceStatus) {
		deviceNetQuality = deviceStatus;
	}

	DeviceStatus deviceNetQuality;
	
	/**
	 * Looks up a constant by name. An unknown or null name makes valueOf throw and yields WEAK, so
	 * "STRONG" gives STRONG and "FAIR" gives WEAK.
	 */
	public static uSDKDeviceNetQuality getInstance(String nameStr) {
		uSDKDeviceNetQuality result = null;
		try {
			result = uSDKDeviceNetQuality.valueOf(nameStr);
		} catch(Exception e) {
			result = WEAK;
		}
		return result;
	}
	
	public static uSDKDeviceNetQuality getNetQuality(DeviceStatus deviceNetQuality) {
		uSDKDeviceNetQuality inst = getInstance(deviceNetQuality.name());
		// Stores the given status on the returned constant, which is one shared instance for all
		// its users.
		inst.deviceNetQuality = deviceNetQuality;
		return inst;
	}
}

/*
 * Three device security states, with lookups by name or by declaration index that fall back to
 * UNKNOWN.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceSecurityConst {
	/**
	 *  未知状态
	 */
	UNKNOWN, 
	
	/**
	 *  不安全的设备
	 */
	UNSAFE, 
	
	/**
	 *  安全的设备
	 */
	SAFE;
	
	public static uSDKDeviceSecurityConst getInstance(String nameStr) {
		uSDKDeviceSecurityConst result = null;
		try {
			result = uSDKDeviceSecurityConst.valueOf(nameStr);
		} catch(Exception e) {
			result = UNKNOWN;
		}
		return result;
	}
	
	/**
	 * Index 1 gives UNSAFE; an index outside 0 to 2 throws on the array access and yields UNKNOWN.
	 */
	public static uSDKDeviceSecurityConst getInstance(int index) {
		uSDKDeviceSecurityConst result = null;
		try {
			result = uSDKDeviceSecurityConst.values()[index];
		} catch(Exception e) {
			result = UNKNOWN;
		}
		return result;
	}
}

/*
 * Three network type constants, each carrying a text label that getValue returns.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceNetTypeConst {
	NET_REMOTE("远程"),
	NET_LOCAL("本地"),
	NET_NOUMENON("本机");

	private final String content;
	
	private uSDKDeviceNetTypeConst(String content) {
		this.content = content;
	}
	
    /**
     * valueOf throws on an unknown or null name, and the fallback is NET_LOCAL.
     */
    public static uSDKDeviceNetTypeConst getInstance(String nameStr) {
    	uSDKDeviceNetTypeConst result = null;
		try {
			result = uSDKDeviceNetTypeConst.valueOf(nameStr);
		} catch(Exception e) {
			result = NET_LOCAL;
		}
		return result;
	}
    
    /**
     * Indexes by declaration order: 0 is NET_REMOTE and 2 is NET_NOUMENON, while -1 or 3 falls
     * back to NET_LOCAL.
     */
    public static uSDKDeviceNetTypeConst getInstance(int index) {
    	uSDKDeviceNetTypeConst result = null;
		try {
			result = uSDKDeviceNetTypeConst.values()[index];
		} catch(Exception e) {
			result = NET_LOCAL;
		}
		return result;
	}
    
    public String getValue() {
		return content;
	}
}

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
     * Unknown or null names fall back to NET_LOCAL.
     */
    public static uSDKDeviceNetTypeConst getInstance(String nameStr) {
    	uSDKDeviceNetTypeConst uSDKDeviceNetTypeConst = null;
		try {
			uSDKDeviceNetTypeConst = uSDKDeviceNetTypeConst.valueOf(nameStr);
		} catch(Exception e) {
			uSDKDeviceNetTypeConst = NET_LOCAL;
		}
		return uSDKDeviceNetTypeConst;
	}
    
    /**
     * The index follows declaration order: 0 NET_REMOTE, 1 NET_LOCAL, 2 NET_NOUMENON. Out-of-range
     * indices fall back to NET_LOCAL.
     */
    public static uSDKDeviceNetTypeConst getInstance(int index) {
    	uSDKDeviceNetTypeConst uSDKDeviceNetTypeConst = null;
		try {
			uSDKDeviceNetTypeConst = uSDKDeviceNetTypeConst.values()[index];
		} catch(Exception e) {
			uSDKDeviceNetTypeConst = NET_LOCAL;
		}
		return uSDKDeviceNetTypeConst;
	}
    
    public String getValue() {
		return content;
	}
}

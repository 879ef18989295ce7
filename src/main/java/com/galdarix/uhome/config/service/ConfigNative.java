/*
 * Wraps native calls that start and stop configuration and rx-ack listening, plus a soft-AP
 * session whose native handle is kept in sAHandler. softAPInit must run before softAPConfig or
 * softAPUninit, because both of them pass that stored handle back to native code.
 */
package com.galdarix.uhome.config.service;

import app.util.DeviceInfo;

import com.galdarix.uhome.base.service.BaseNative;
import com.galdarix.uhome.config.exception.ConfigException;

import app.log.Logger;

public class ConfigNative extends BaseNative {
	/**
	 * 0 means init failed or never ran. softAPUninit leaves the value in place after releasing it.
	 */
	private long sAHandler;

	public native int stopConfig();

	public native int startRxAck(int sn, String devId, String typeId, int timeout);

	public native int stopRxAck();

	public native int startConfig(int sn, String ssid, String password, String devId, Object[] typeIds, String ip, int security, int timeout);

	public native long sAInit();

	public native int sAConfig(long handler, String reqStr);

	public native int sAUninit(long handler);

	public void softAPInit() throws ConfigException {
		sAHandler = sAInit();

		if (sAHandler == 0) {
			throw new ConfigException(ConfigException.INIT_FAIL, "soft ap init fail!");
		}
	}

	/**
	 * Any nonzero native result is turned into ConfigException code 3, so a normal return is
	 * always 0.
	 */
	public int softAPConfig(String reqStr) throws ConfigException {
		Logger.debug("softAPConfig sAConfig <%d> <%s>", sAHandler, reqStr);
		int ret = sAConfig(sAHandler, reqStr);
		Logger.debug("softAPConfig sAConfig <%d> <%s> ret %d.", sAHandler, reqStr, ret);

		if (0 != ret) {
			throw new ConfigException(3, "softap config fail!");
		}
		return ret;
	}

	public int softAPUninit() {
		return sAUninit(sAHandler);
	}

	@Override
	protected int getTo() {
		return 5;
	}
	
	public static int jniSleep(int ms){
		return DeviceInfo.sleep(ms);
	}
}

/*
 * Singleton bridge between MessageHub and the native rx-ack calls. Its constructor hands
 * MessageHub to a private ConfigNative as the user-package receiver. send turns a
 * NoPasswordRxAckReq into a native startRxAck call using the request's sn, devId, typeId and
 * timeout, and stopRxAck2 ends it. Both start and stop return the native code unchanged.
 */
package com.galdarix.uhome.config.service;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;

public class NoPasswordNativeService implements RequestHandler {
	private ConfigNative configNative = new ConfigNative();
	private NoPasswordNativeService() {
		configNative.setUserPackageReceive(MessageHub.getInstance());
	}

	private static class NoPasswordNativeServiceHolder {
		private static NoPasswordNativeService instance = new NoPasswordNativeService();
	}

	public static NoPasswordNativeService getInstance() {
		return NoPasswordNativeServiceHolder.instance;
	}

	public int startRxAck2(final int sn, final String devId, final String typeId, final int timeout) {
		Logger.debug("NoPasswordNativeService startRxAck(%d,%s,%s,%d).", sn, devId, typeId, timeout);
		int ret = configNative.startRxAck(sn, devId, typeId, timeout);
		Logger.debug("NoPasswordNativeService startRxAck(%d,%s,%s,%d) ret %d", sn, devId, typeId, timeout, ret);
		return ret;
	}

	@Override
	public int send(BasicReq request) {
		try {
			if (request == null) {
				throw new ConfigException(2, "null request type");
			} else if (request instanceof NoPasswordRxAckReq) {
				NoPasswordRxAckReq realRequest = (NoPasswordRxAckReq) request;
				return startRxAck2(realRequest.getSn(), realRequest.getDevId(), realRequest.getTypeId(), realRequest.getTimeout());
			} else {
				throw new ConfigException(2, "wrong request type");
			}
		} catch (ConfigException e) {
			e.log();

			return e.getCode();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int stopRxAck2() {
		Logger.debug("NoPasswordNativeService stopRxAck().");
		int ret = configNative.stopRxAck();
		Logger.debug("NoPasswordNativeService stopRxAck() ret %d", ret);
		return ret;
	}
}

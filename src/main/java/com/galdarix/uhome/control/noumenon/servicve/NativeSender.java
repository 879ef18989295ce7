/*
 * A singleton request handler that passes requests to a bridge class looked up by name at run time
 * and passes pushed events to a native control object. send Base64-encodes each request's JSON and
 * hands it to the bridge's callback(String), returning 0 on success. deliver forwards event
 * strings unchanged.
 */
package com.galdarix.uhome.control.noumenon.servicve;

import android.text.TextUtils;
import android.util.Base64;

import app.log.Logger;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;

import java.lang.reflect.Method;

public class NativeSender implements RequestHandler {

	private NoumenonControlNative nativeControl;

	private static class SenderHolder {
		/**
		 * Holder idiom: the instance is created on the first getInstance call, and class
		 * initialization makes sure that happens only once across threads.
		 */
		private static NativeSender instance = new NativeSender();
	}

	private NativeSender() {
		nativeControl = new NoumenonControlNative();
		// The MessageHub singleton becomes the native control's user-package receiver.
		nativeControl.setUserPackageReceive(MessageHub.getInstance());
	}

	public static NativeSender getInstance() {
		return SenderHolder.instance;
	}

	/**
	 *
	 * 透传请求
	 *
	 * @param request
	 *            请求
	 * @return 错误码
	 */
	@Override
	public int send(BasicReq request) {
		String jsonInfo = request.buildJson();
		try {
			// The class is looked up on every call, so a missing bridge class surfaces as an
			// exception, is caught below and yields -1.
			Class<?> classType = Class.forName("com.galdarix.uhome.smart.service.SmartDeviceBridge");
			Method getInstance = classType.getMethod("getInstance");
			// getInstance is static, so the receiver argument is null.
			Object instance = getInstance.invoke(null);

			Method callbackMet = classType.getMethod("callback", String.class);

			String json = null;
			try {
				// getBytes uses the platform default charset, and NO_WRAP keeps the Base64 output
				// on one line.
				json = new String(Base64.encode(jsonInfo.getBytes(), Base64.NO_WRAP));
			} catch (Exception ex) {
				// an encoding failure leaves json empty and is handled below
			}
			// -1 is returned when encoding yields nothing; reflection failures are logged and
			// also return -1.
			if (TextUtils.isEmpty(json)) {
				return -1;
			}
			callbackMet.invoke(instance, json);

		} catch (Exception e) {
			Logger.error("NativeService send error <%s>", e.getMessage());
			return -1;
		}
		return 0;
	}

	/**
	 *
	 * 透传推送事件
	 *
	 * @param message
	 *            json 事件消息
	 */

	public void deliver(String message) {
		// The message passes through as it is, with none of the Base64 encoding that send applies.
		nativeControl.callback(message);
	}
}

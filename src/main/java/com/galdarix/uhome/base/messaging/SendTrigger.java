/*
 * Drains the hub's outgoing queue, dispatching each request until pollRequest returns null; a
 * failed dispatch, including a nonzero send result, is logged with its stack trace and the loop
 * moves on.
 */
package com.galdarix.uhome.base.messaging;

import app.log.Logger;
import app.util.StringBytesCodec;

import com.galdarix.uhome.base.json.BasicReq;

import java.util.concurrent.Callable;

/**
 * 发送消息触发器
 */
public class SendTrigger<T> implements Callable<T> {
	private MessageHub hub;

	public SendTrigger(MessageHub hub) {
		this.hub = hub;
	}

	@Override
	public T call() throws Exception {
		BasicReq baseReq = null;
		while ((baseReq = hub.pollRequest()) != null) {
			// 有数据则执行
			try {
				hub.dispatchRequest(baseReq);
			} catch (Exception e) {
				Logger.error("SendMsgTrigger [%s] exception,Exception [%s]", baseReq, StringBytesCodec.stackTraceOf(e));
			}
		}

		return null;
	}
}

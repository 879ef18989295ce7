/*
 * Drains the hub's incoming queue, delivering each message until pollInComing returns null; an
 * exception from one message is logged with its stack trace and does not stop the rest.
 */
package com.galdarix.uhome.base.messaging;

import app.log.Logger;
import app.util.StringBytesCodec;

import com.galdarix.uhome.base.json.InComing;

import java.util.concurrent.Callable;

/**
 * 
 * 接收的消息触发器
 * 
 */
public class ReceiveTrigger<T> implements Callable<T> {
	private MessageHub hub;
	
	public ReceiveTrigger(MessageHub hub) {
		this.hub = hub;
	}
	
	@Override
	public T call() throws Exception {
		InComing inComing = null;
		while((inComing = hub.pollInComing()) != null) {
			try {
				hub.deliverInComing(inComing);
			} catch (Exception e) {
				Logger.error("ReceiveMsgTrigger exception,Exception [%s]", StringBytesCodec.stackTraceOf(e));
			}
		}
		
		return null;
	}
}

/*
 * Default listener for the hub: it logs finished sends and parse errors, and passes each parsed
 * incoming message to ProtocolProcessor for handling.
 */
package com.galdarix.uhome.base.messaging;

import app.log.Logger;

import com.galdarix.uhome.base.channel.MessageListener;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.json.InComing;
import com.galdarix.uhome.base.json.ProtocolProcessor;

/**
 * 默认消息处理方法
 */
public class DefaultMessageListener implements MessageListener {

	@Override
	public void onSendFinished(BasicReq request) {
		Logger.debug("onSendFinished : %s", request);
	}

	@Override
	public void onInComing(InComing inComing) {
		// Runs inside ReceiveTrigger's drain loop, so an exception thrown here is logged there and
		// the next message is still delivered.
		ProtocolProcessor.handleInComing(inComing);
	}

	@Override
	public void onParseError(String message) {
		Logger.error("onParsePacketError : %s", message);
	}

	@Override
	public void onSendFailed(BasicReq request) {
	}
}

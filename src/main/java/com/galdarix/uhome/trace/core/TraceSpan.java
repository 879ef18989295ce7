/*
 * Wraps one trace node with its business id and system to work out its span id and duration, then
 * flattens everything into the report map. calcDuration must run before toMap: it gets the span id
 * from TraceManager and sets the duration, and toMap reads both.
 */
package com.galdarix.uhome.trace.core;

import android.text.TextUtils;

import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.trace.api.TraceNode;

import java.util.HashMap;

//为生成 SpanId & 耗时，封装辅助信息
public class TraceSpan {

	TraceSpan(TraceNode traceNode, String businessId, TraceSystem sys) {
		setTraceNode(traceNode);
		setBusinessId(businessId);
		setSys(sys);
	}

	//记录耗时
	private long duration;

	//具体追踪点内容
	private TraceNode traceNode;

	//业务Id
	private String businessId;

	private String spanId;
	private TraceSystem sys;

	private void setDuration(long duration) {
		this.duration = duration;
	}

	private void setTraceNode(TraceNode traceNode) {
		this.traceNode = traceNode;
	}

	/**
	 * A null value is logged and stored as "", so the key is always present.
	 */
	private void putItem(HashMap<String, String> map, String val, String key) {

		if (val == null) {
			Logger.error("putItem2map Error, %s is null", key);
			val = "";
		}
		map.put(key, val);
	}

	private void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	private String getBusinessId() {
		return businessId;
	}

	private String getAppId() {
		return SessionInfo.getInstance().getAppId();
	}

	private long getDuration() {
		return duration;
	}

	/**
	 * Always returns RET_USDK_OK. Duration is set only for an SS from USDK or a CR from APP or
	 * USDK. For example, a CS stamped 1000 and a CR stamped 1250 give 250. Other cases leave it at
	 * 0.
	 */
	public ErrorConst calcDuration(TraceSystem sys, TraceNode appCsNode, TraceNode usdkCsNode, TraceNode usdkSrNode) {

		TraceManager.getInstance().genSpanId(this, sys, appCsNode, usdkCsNode, usdkSrNode);

		if (getTraceNode() == null) {
			return ErrorConst.RET_USDK_OK;
		}

		//Span耗时=结束时间戳 - 开始时间戳
		long userTime = getTraceNode().getTimestamp();
		long opTime = 0;

		// The node type must be non-null, because switching on a null enum throws
		// NullPointerException.
		switch (getTraceNode().getType()) {
			case CS:
				//do nothing
				break;
			case SS:
				//duration = usdkSS - usdkSR
				if (sys == TraceSystem.USDK && usdkSrNode != null) {
					opTime = usdkSrNode.getTimestamp();
					setDuration(userTime - opTime);
				}
				break;
			case SR:
				//do nothing
				break;
			case CR:
				//duration = userCR - userCS
				if (sys == TraceSystem.APP && appCsNode != null) {
					opTime = appCsNode.getTimestamp();
					setDuration(userTime - opTime);
				}
				//duration = userCR - usdkCS
				else if (sys == TraceSystem.USDK && usdkCsNode != null) {
					opTime = usdkCsNode.getTimestamp();
					setDuration(userTime - opTime);
				}
				break;
		}
		return ErrorConst.RET_USDK_OK;
	}

	String getSpanId() {
		return spanId;
	}

	protected void setSys(TraceSystem sys) {
		this.sys = sys;
	}

	void setSpanId(String spanId) {
		this.spanId = spanId;
	}

	public TraceSystem getSys() {
		return sys;
	}

	TraceNode getTraceNode() {
		return traceNode;
	}

	/**
	 * The span key appears only when the duration is positive, and the tk key only when a token
	 * exists. Extend-info entries are added last, so they replace any standard key with the same
	 * name. getExtendInfo must not return null.
	 */
	HashMap<String, String> toMap() {
		final String uSpanId = "uSpanId";
		final String bId = "bId";
		final String aId = "aId";
		final String sYs = "sys";
		final String uTraceId = "uTraceId";
		final String bName = "bName";
		final String pRot = "prot";
		final String sTep = "step";
		final String tS = "ts";
		final String span = "span";
		final String tK = "tk";

		HashMap<String, String> map = new HashMap<>();
		//uSpanId、bId、aId、tK、span、sYs、uTraceId、sTep、tS、bName、pRot
		putItem(map, getSpanId(), uSpanId);
		putItem(map, getBusinessId(), bId);
		putItem(map, getAppId(), aId);
		String token = SessionInfo.getInstance().getToken();
		if (!TextUtils.isEmpty(token)) {
			putItem(map, token, tK);
		}

		if (getDuration() > 0) {
			putItem(map, String.valueOf(getDuration()), span);
		}
		TraceSystem sys = getSys();
		if (sys == null) {
			Logger.debug("getTraceMap Error, sys is null");
		} else {
			putItem(map, sys.name(), sYs);
		}

		TraceNode traceNode = getTraceNode();
		if (traceNode == null) {
			Logger.debug("getTraceMap Error, traceNode is null");
		} else {
			putItem(map, traceNode.getTraceId(), uTraceId);
			putItem(map, traceNode.getType().name(), sTep);
			putItem(map, String.valueOf(traceNode.getTimestamp()), tS);
			putItem(map, traceNode.getBusinessName(), bName);
			putItem(map, traceNode.getProtocol(), pRot);
			HashMap<String, String> parameter = traceNode.getExtendInfo();
			if (!parameter.isEmpty()) {
				map.putAll(parameter);
			}
		}
		return map;
	}
}

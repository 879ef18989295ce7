/*
 * Tracks one trace for one business id: a random trace id plus the latest APP CS, SDK CS and SDK
 * SR nodes. create registers the session with TraceManager. Each addNode runs buildTraceMap, which
 * stamps the trace id and builds a TraceSpan whose id and duration come from those latest nodes.
 * Only then does it record the new node as latest, and the resulting map is sent through
 * TraceManager.addTraceNode.
 */
package com.galdarix.uhome.trace.core;

import android.text.TextUtils;

import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.trace.api.TraceNode;

import java.util.HashMap;
import java.util.UUID;

public class TraceSession {

	private String traceId;
	private String businessId;
	private TraceNode appCsNode;
	private TraceNode usdkCsNode;
	private TraceNode usdkSrNode;

	//create req_TraceImpl
	private TraceSession() {
		// The random UUID without hyphens leaves 32 hex characters.
		String id = UUID.randomUUID().toString();
		id = id.replaceAll("-", "");
		setTraceId(id);
	}

	/**
	 * Returns null when tracing is disabled or the business id is empty. A second create for the
	 * same id replaces the first in the manager's map.
	 */
	public static TraceSession create(String businessId) {
		if (!TraceManager.getInstance().isTraceEnabled()) {
			Logger.error("createTraceImpl error: trace not enable");
			return null;
		}

		if (TextUtils.isEmpty(businessId)) {
			Logger.error("createTraceImpl error, businessId is null or empty!");
			return null;
		}

		TraceSession session = new TraceSession();
		session.setBusinessId(businessId);
		//save TraceImpl to Map
		TraceManager.getInstance().putTraceImpl(businessId, session);
		return session;
	}

	private String getBusinessId() {
		return this.businessId;
	}

	/**
	 * Synchronized so that reading and then replacing the latest-node fields happen as one step
	 * for each session.
	 */
	private synchronized HashMap<String, String> buildTraceMap(TraceNode traceNode, TraceSystem sys) {
		if (traceNode != null) {
			//an APP CR node without a related CS node is linked to the previous APP CS node
			if (TraceSystem.APP == sys && SpanKind.CR == traceNode.getType() && traceNode.getRelatedCSNode() == null) {
				if (appCsNode != null) {
					//app cs responseNode related with app cs
					traceNode.setRelatedCSNode(appCsNode);
				}
			}
			traceNode.setTraceId(getTraceId());
		}
		TraceSpan span = new TraceSpan(traceNode, getBusinessId(), sys);
		// This has to run before the latest-node fields change. For example, a second app CS after
		// "0.1" gets "0.2" only because appCsNode still holds the first one.
		span.calcDuration(sys, appCsNode, usdkCsNode, usdkSrNode);
		if (traceNode != null) {
			// Copies the span id back onto the node, because later nodes derive their ids from it.
			traceNode.setSpanId(span.getSpanId());

			SpanKind type = traceNode.getType();
			if (TraceSystem.APP == sys) {
				if (SpanKind.CS == type) {
					appCsNode = traceNode;
				}
			} else if (TraceSystem.USDK == sys) {
				if (SpanKind.SR == type) {
					usdkSrNode = traceNode;
				} else if (SpanKind.CS == type) {
					usdkCsNode = traceNode;
				}
			}
		}
		return span.toMap();
	}

	private void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	private void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	/**
	 * Treats the node as coming from the APP side.
	 */
	public ErrorConst addNode(TraceNode node) {
		return this.addNode(node, TraceSystem.APP);
	}

	/**
	 * 增加一个追踪点
	 *
	 * @param node 追踪实体
	 * @param sys  记录是由哪个子系统生成的 APP or SDK
	 * @return ErrorConst 若返回成功，则已经记录追踪点；否则返回失败原因
	 */
	public ErrorConst addNode(TraceNode node, TraceSystem sys) {

		Logger.debug("addTraceNode node: %s, sys: %s", node, sys);

        if (!TraceManager.getInstance().isTraceEnabled()) {
            Logger.error("addTraceNode error: trace not enable");
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

		if (node == null) {
			Logger.error("addTraceNode error: node is null");
			return ErrorConst.ERR_USDK_INVALID_PARAM;
		}

		if (TextUtils.isEmpty(getTraceId())) {
			Logger.error("addTraceNode error: traceId is empty!");
			return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED;
		}

		HashMap<String, String> map = buildTraceMap(node, sys);

		return TraceManager.getInstance().addTraceNode(map);
	}


	public String getTraceId() {
		return traceId;
	}
}

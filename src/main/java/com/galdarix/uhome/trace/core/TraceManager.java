/*
 * Singleton that holds the trace and DNS enable flags, a map of TraceSession objects keyed by
 * business id, and the span-id rules. TraceSpan.calcDuration calls genSpanId, which picks the APP
 * or USDK generator by TraceSystem. Each generator writes a dotted id such as "0.2.1" into the
 * span, based on the latest nodes that the session passes in. addTraceNode and addDnsNode each
 * check their flag and reject a null map before sendEvent hands the map to MobEventReporter. Both
 * flags start false, so reporting is refused until a setter turns them on.
 */
package com.galdarix.uhome.trace.core;

import android.content.Context;

import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.trace.analytics.MobEventReporter;
import com.galdarix.uhome.trace.api.TraceNode;

import java.util.HashMap;

public class TraceManager {

	private boolean traceEnabled;
	private boolean dnsEnabled;

	/**
	 * Maps a business id to its session; putting the same id again replaces the earlier session.
	 */
	private HashMap<String, TraceSession> traceImplMap = new HashMap<>();

	private TraceManager() {
	}

	/**
	 * The holder class is loaded on first call, which is when the single instance is created.
	 */
	public static TraceManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * For an APP CS node, the new id is one more than the last segment of the latest app CS or SDK
	 * SR id, whichever is larger. For an APP CR node, the id is copied from the related CS node.
	 * On any early return the span's id stays null.
	 */
	private synchronized void genAppSpanId(TraceSpan traceSpan, TraceNode appCsN, TraceNode usdkSrN) {
		if (traceSpan == null) {
			return;
		}

		SpanKind type = traceSpan.getTraceNode().getType();
		if (type == null) {
			return;
		}

		String spanId;
		switch (type) {
			case CS:
				//根节点，第一个节点，app侧的cs
				if (appCsN == null && usdkSrN == null) {
					// Neither an app CS nor an SDK SR exists yet, so this node is the root.
					spanId = "0.1";
				}
				//app侧的第二个节点，app侧的cs
				else if (appCsN == null && usdkSrN != null) {
					// For example, SDK SR "0.3" gives "0.4". With no dot, lastIndexOf returns -1,
					// so the index becomes 0 and the whole id is incremented, so "5" gives "6".
					String lastSpanId = usdkSrN.getSpanId();
					int lastIndex = lastSpanId.lastIndexOf(".");
					lastIndex += 1;
					String last = lastSpanId.substring(lastIndex);
					String first = lastSpanId.substring(0, lastIndex);
					int lastInt = Integer.parseInt(last) + 1;
					spanId = first.concat(String.valueOf(lastInt));
				}
				//app侧的剩余节点，app侧的cs
				else if (appCsN != null && usdkSrN == null) {
					String lastSpanId = appCsN.getSpanId();
					int lastIndex = lastSpanId.lastIndexOf(".");
					lastIndex += 1;
					String last = lastSpanId.substring(lastIndex);
					String first = lastSpanId.substring(0, lastIndex);
					int lastInt = Integer.parseInt(last) + 1;
					spanId = first.concat(String.valueOf(lastInt));
				} else {
					// appCsN != null && usdkSrN != null
					//若sdk的sr和app的cs都有，则sub = Math.max(sdk.sr,app.cs)+1

					String lastSpanId = appCsN.getSpanId();
					String lastSpanSDKId = usdkSrN.getSpanId();
					//取SDK和APP中最大的一个成为父节点，所以按各段数值比较
					if (compareSpanIds(lastSpanId, lastSpanSDKId) <= 0) {
						lastSpanId = lastSpanSDKId;
					}
					int lastIndex = lastSpanId.lastIndexOf(".");
					lastIndex += 1;
					String last = lastSpanId.substring(lastIndex);
					String first = lastSpanId.substring(0, lastIndex);
					int lastInt = Integer.parseInt(last) + 1;

					spanId = first.concat(String.valueOf(lastInt));
				}
				break;
			case CR:
				// The response shares its request's id, so the CS/CR pair carries one span id.
				TraceNode csNode = traceSpan.getTraceNode().getRelatedCSNode();
				if (csNode != null) {
					spanId = csNode.getSpanId();
				} else {
					Logger.error("genAppSpanId CR, but csNode is null!");
					return;
				}
				break;
			// SR and SS fall through to the default branch, so APP nodes of these kinds get no
			// span id.
			case SR:
				//do nothing
			case SS:
				//do nothing
			default:
				Logger.error("genAppSpanId type error!");
				return;
		}

		traceSpan.setSpanId(spanId);
	}

	/**
	 * Returns negative, zero or positive. When one id is a prefix of the other, the shorter id
	 * sorts first, so "0.1" is before "0.1.1". A segment that is not an integer throws
	 * NumberFormatException.
	 */
	private static int compareSpanIds(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			int c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(x.length, y.length);
	}

	//sdk侧生成SpanId
	private void genSdkSpanId(TraceSpan traceSpan, TraceNode reqCS, TraceNode reqSR) {
		if (traceSpan == null) {
			return;
		}

		SpanKind type = traceSpan.getTraceNode().getType();
		TraceNode csNode = traceSpan.getTraceNode().getRelatedCSNode();
		TraceNode srNode = traceSpan.getTraceNode().getRelatedSRNode();
		if (type == null) {
			return;
		}
		String spanId;
		String lastSpanId;
		switch (type) {
			case CS:
				int lastIndex;
				if (srNode != null) {
					//child span of the related SR node
					lastSpanId = srNode.getSpanId();
					spanId = lastSpanId.concat(".1");
				} else {
					if (csNode != null) {
						lastSpanId = csNode.getSpanId();
					} else {
						return;
					}
					lastIndex = lastSpanId.lastIndexOf(".");
					lastIndex += 1;
					String last = lastSpanId.substring(lastIndex);
					String first = lastSpanId.substring(0, lastIndex);
					int lastInt = Integer.parseInt(last) + 1;
					spanId = first.concat(String.valueOf(lastInt));
				}
				break;
			case SR:
				// An SR takes the id of the CS that called it. With no CS, it starts at "0.1", or
				// follows the latest SDK SR, so "0.1" gives "0.2".
				if (csNode != null) {
					spanId = csNode.getSpanId();
				} else {
					if (reqSR == null) {
						spanId = "0.1";
					} else {
						lastSpanId = reqSR.getSpanId();
						lastIndex = lastSpanId.lastIndexOf(".");
						lastIndex += 1;
						String last = lastSpanId.substring(lastIndex);
						String first = lastSpanId.substring(0, lastIndex);
						int lastInt = Integer.parseInt(last) + 1;
						spanId = first.concat(String.valueOf(lastInt));
					}
				}
				break;
			case CR:
				//CS节点必须存在
				if (csNode != null) {
					spanId = csNode.getSpanId();
				} else {
					Logger.error("genSDKSpanId CR, but csNode is null!");
					return;
				}
				break;
			case SS:
				//SR节点必须存在
				if (srNode != null) {
					spanId = srNode.getSpanId();
				} else {
					Logger.error("genSDKSpanId SS, but srNode is null!");
					return;
				}
				break;
			default:
				Logger.error("genSDKSpanId type error!");
				return;
		}

		traceSpan.setSpanId(spanId);
	}

	/**
	 * Maps the reporter's boolean result to RET_USDK_OK or ERR_INTERNAL.
	 */
	private ErrorConst sendEvent(HashMap<String, String> map){
		Context context = SessionInfo.getInstance().getAppContext();
		boolean isOk = MobEventReporter.getInstance().sendTraceEvent(context,map);
		return isOk ? ErrorConst.RET_USDK_OK : ErrorConst.ERR_INTERNAL;
	}

	public ErrorConst addDnsNode(HashMap<String, String> map) {

		if (!isDnsEnabled()) {
			Logger.info("addDNSNode error : MODULE_UNSTARTED");
			return ErrorConst.ERR_MODULE_UNSTARTED;
		}

		if (map == null) {
			Logger.info("addDNSNode error : map is null");
			return ErrorConst.ERR_USDK_INVALID_PARAM;
		}

		// The hash code tags both debug lines so a request can be matched to its result in the
		// log.
		int hCode = map.hashCode();
		Logger.debug("addDNSNode map<%d> is : <%s>", hCode, map);
		ErrorConst isOk = sendEvent(map);
		Logger.debug("addDNSNode sendEvent map<%d> ret %s", hCode, isOk);
		return isOk;
	}

	/**
	 * Logs an error and returns null when create was not called for this business id.
	 */
	public TraceSession getTraceImpl(String businessId) {
		TraceSession traceImpl = traceImplMap.get(businessId);
		if (traceImpl == null) {
			Logger.error("no TraceImpl found in traceImplHashMap, App must call Trace.createTrace(businessId) first !!!");
		}
		return traceImpl;
	}

	/**
	 * MODULE and any other value hit the default branch, so those spans get no id. A null sys
	 * throws NullPointerException when the switch runs.
	 */
	void genSpanId(TraceSpan traceSpan, TraceSystem sys, TraceNode appCsN, TraceNode reqCS, TraceNode reqSR) {
		switch (sys) {
			case APP:
				genAppSpanId(traceSpan, appCsN, reqSR);
				break;
			case USDK:
				genSdkSpanId(traceSpan, reqCS, reqSR);
				break;
			default:
				break;
		}
	}

	public void putTraceImpl(String businessId, TraceSession traceImpl) {
		traceImplMap.put(businessId, traceImpl);
	}

	public void setTraceEnabled(boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}

	public ErrorConst addTraceNode(HashMap<String, String> map) {

		if (!isTraceEnabled()) {
			Logger.info("addTraceNode error : MODULE_UNSTARTED");
			return ErrorConst.ERR_MODULE_UNSTARTED;
		}

		if (map == null) {
			Logger.info("addTraceNode error : map is null");
			return ErrorConst.ERR_USDK_INVALID_PARAM;
		}

		int hCode = map.hashCode();
		Logger.debug("addTraceNode map<%d> is : <%s>", hCode, map);
		ErrorConst isOk = sendEvent(map);
		Logger.debug("addTraceNode sendEvent map<%d> ret %s", hCode, isOk);
		return isOk;
	}

	private static class InstanceHolder {
		private static TraceManager instance = new TraceManager();
	}

	public void setDnsEnabled(boolean dnsEnabled) {
		this.dnsEnabled = dnsEnabled;
	}

	public boolean isTraceEnabled() {
		return traceEnabled;
	}

	public boolean isDnsEnabled() {
		return dnsEnabled;
	}
}

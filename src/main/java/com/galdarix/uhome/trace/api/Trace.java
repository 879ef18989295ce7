/*
 * Thin handle around a TraceSession. createTrace returns null for an empty business id, and also
 * when TraceSession.create returns null (logged as trace not enabled), so callers must null-check.
 * addTraceNode passes nodes to the session and returns the error id of the result.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.trace.core.TraceSession;

public class Trace {

    private Trace(TraceSession traceSession) {
        this.mTraceImpl = traceSession;
        Logger.debug("createTrace ok");
    }

    /**
     * The constructor is private, so this factory is the only way to get a Trace, and it never
     * wraps a null session.
     */
    public static Trace createTrace(String businessId) {
        Logger.debug("createTrace with %s", businessId);
        if (TextUtils.isEmpty(businessId)) {
            Logger.error("createTrace error, businessId is null or empty!");
            return null;
        }
        TraceSession session = TraceSession.create(businessId);
        if (session == null) {
            Logger.error("createTrace error, trace not enable!");
            return null;
        }
        return new Trace(session);
    }

    private TraceSession mTraceImpl;

    /**
     * Returns the numeric id from the session's ErrorConst result rather than the constant itself.
     */
    public int addTraceNode(TraceNode node) {
        if (mTraceImpl == null) {
            Logger.error("addSendRequestTraceNode error, TraceImpl is null!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }

        return mTraceImpl.addNode(node).getErrorId();
    }

    /**
     * The trace id comes from the session and is not stored here.
     */
    public String getTraceId() {
        return mTraceImpl.getTraceId();
    }
}

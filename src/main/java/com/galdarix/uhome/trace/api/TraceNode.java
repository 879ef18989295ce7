/*
 * Records one span event of a trace: business name, protocol, span kind, creation time and string
 * key-value extra info. It also holds links to a related CS node and a related SR node. The
 * factory methods decide which link to set from the kind: CR and SR nodes point to a CS node, SS
 * nodes to an SR node, and a CS node links to its related node only if that node is SR or CS.
 * Trace and span ids start null, and only their setters assign them.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import app.log.Logger;

import com.galdarix.uhome.trace.core.SpanKind;

import java.util.HashMap;

public class TraceNode {
    private String mBusinessName;
    private String mProtocol;
    private HashMap<String, String> mExtendInfo = new HashMap<>();
    private long mTimestamp;
    private String mTraceId;
    private String mSpanId;
    private SpanKind mType;
    private TraceNode mRelatedCSNode;
    private TraceNode mRelatedSRNode;

    /**
     * The timestamp is wall-clock milliseconds at construction, not the time the node is added to
     * a trace.
     */
    private TraceNode(String businessName, String protocol, SpanKind type) {
        this.mBusinessName = businessName;
        this.mProtocol = protocol;
        this.mType = type;
        this.mTimestamp = System.currentTimeMillis();
    }


    /**
     * relatedCSNode is stored as given, with no null or kind check.
     */
    public static TraceNode createCRNode(String businessName, String protocol, TraceNode relatedCSNode) {
        TraceNode node = new TraceNode(businessName, protocol, SpanKind.CR);
        node.setRelatedCSNode(relatedCSNode);
        return node;
    }

    /**
     * The public CS variant sets no link.
     */
    public static TraceNode createCSNode(String businessName, String protocol) {
        return createCSNode(businessName, protocol, null);
    }

    /**
     * Example: a related SR node fills mRelatedSRNode, and a related CS node fills mRelatedCSNode.
     * A related CR or SS node, a null node, or a node with a null kind leaves both links null.
     */
    private static TraceNode createCSNode(String businessName, String protocol, TraceNode relatedNode) {
        TraceNode node = new TraceNode(businessName, protocol, SpanKind.CS);
        if (relatedNode != null && relatedNode.getType() != null) {
            switch (relatedNode.getType()) {
                case SR:
                    node.setRelatedSRNode(relatedNode);
                    break;
                case CS:
                    node.setRelatedCSNode(relatedNode);
                    break;
                default:
                    break;
            }
        }
        return node;
    }

    /**
     * Dispatches on type. A null type throws NullPointerException at the switch. A kind not listed
     * returns null. relatedNode reaches the CR, SR and SS factories without any kind check.
     */
    public static TraceNode createNode(String businessName, String protocol, SpanKind type, TraceNode relatedNode) {
        switch (type) {
            case SR:
                return createSRNode(businessName, protocol, relatedNode);
            case CS:
                return createCSNode(businessName, protocol, relatedNode);
            case CR:
                return createCRNode(businessName, protocol, relatedNode);
            case SS:
                return createSSNode(businessName, protocol, relatedNode);
            default:
                return null;
        }
    }

    private static TraceNode createSRNode(String businessName, String protocol, TraceNode relatedCSNode) {
        TraceNode node = new TraceNode(businessName, protocol, SpanKind.SR);
        node.setRelatedCSNode(relatedCSNode);
        return node;
    }

    private static TraceNode createSSNode(String businessName, String protocol, TraceNode relatedSRNode) {
        TraceNode node = new TraceNode(businessName, protocol, SpanKind.SS);
        node.setRelatedSRNode(relatedSRNode);
        return node;
    }


    /**
     * A null key, or a null or empty value, is logged and ignored. An empty key is accepted, and
     * adding an existing key overwrites its value.
     */
    public void add(String key, String value) {
        if (key == null || TextUtils.isEmpty(value)) {
            Logger.error("TraceNode add error: key = %s, value = %s", key, value);
            return;
        }

        mExtendInfo.put(key, value);
    }

    public String getBusinessName() {
        return mBusinessName;
    }

    /**
     * Returns a copy, so changes to the returned map never reach the node. Use add to change its
     * extra info.
     */
    public HashMap<String, String> getExtendInfo() {
        return new HashMap<String, String>(mExtendInfo);
    }

    public String getProtocol() {
        return mProtocol;
    }

    public TraceNode getRelatedCSNode() {
        return mRelatedCSNode;
    }

    public TraceNode getRelatedSRNode() {
        return mRelatedSRNode;
    }

    public String getSpanId() {
        return mSpanId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public SpanKind getType() {
        return mType;
    }

    public void setRelatedCSNode(TraceNode relatedCSNode) {
        this.mRelatedCSNode = relatedCSNode;
    }

    public void setRelatedSRNode(TraceNode relatedSRNode) {
        this.mRelatedSRNode = relatedSRNode;
    }

    public void setSpanId(String spanId) {
        this.mSpanId = spanId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    /**
     * Related nodes print only their span id, or "null" when absent, which keeps the output from
     * nesting whole nodes. The timestamp is not included.
     */
    @Override
    public String toString() {
        return "TraceNode{" +
                "mBusinessName=" + mBusinessName +
                ", mProtocol=" + mProtocol +
                ", mExtendInfo=" + mExtendInfo +
                ", mTraceId=" + mTraceId +
                ", mSpanId=" + mSpanId +
                ", mType=" + mType +
                ", mRelatedCSNode=" + ((mRelatedCSNode == null) ? "null" : mRelatedCSNode.getSpanId()) +
                ", mRelatedSRNode=" + ((mRelatedSRNode == null) ? "null" : mRelatedSRNode.getSpanId()) +
                '}';
    }
}

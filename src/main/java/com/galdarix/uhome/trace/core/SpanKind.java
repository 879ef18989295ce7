package com.galdarix.uhome.trace.core;

/**
 * enum of trace node type
 */
public enum SpanKind {
    /**
     * CR takes its CS node's span id, and SS takes its SR node's span id.
     */
    CS, SR, SS, CR
}

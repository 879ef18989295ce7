/*
 * Checked exception whose message names the trace node item that was null or empty.
 */
package com.galdarix.uhome.trace.exception;

public final class EmptyTraceItemException extends Exception {

    public EmptyTraceItemException(String key) {
        super(String.format("Trace Node item <%s> is null or empty!", key));
    }

}

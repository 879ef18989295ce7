/*
 * Checked exception for tracing that carries only a caller's message.
 */
package com.galdarix.uhome.trace.exception;

public class TraceException extends Exception {
    public TraceException(String message) {
        super(message);
    }
}

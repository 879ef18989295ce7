/*
 * Holds string constants for trace event kinds: op, bind, opack and dns.
 */
package com.galdarix.uhome.trace.core;

public class TraceEvent {

    public static final String eventOp = "op";
    public static final String eventBind = "bind";
    public static final String eventOpack = "opack";
    public static final String eventDns = "dns";
}

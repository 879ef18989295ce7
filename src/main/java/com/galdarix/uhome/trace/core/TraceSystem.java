/*
 * Names the side that produced a node; parse returns APP for null or unknown names.
 */
package com.galdarix.uhome.trace.core;

/**
 * App or SDK self
 */
public enum TraceSystem {
    APP, USDK,MODULE;

    public static TraceSystem parse(String value){
        try {
            return TraceSystem.valueOf(value);
        }catch (Exception e){

        }

        return APP;
    }
}

/*
 * DEFAULT has mask 0, and the others are 1, 2 and 4, so ORing masks combines features.
 */
package com.galdarix.uhome.usdk.api;

/**
 * SDK可开启的功能, 每个功能占一位
 */
public enum uSDKFeature {
    DEFAULT(0),
    SAFE_DNS(1),
    TRACE(1 << 1),
    TRACE_DNS(1 << 2);

    public final int mask;

    uSDKFeature(int mask) {
        this.mask = mask;
    }
}

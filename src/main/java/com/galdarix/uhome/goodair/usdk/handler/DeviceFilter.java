/*
 * Predicate per device; filterDevices keeps those returning true.
 */
package com.galdarix.uhome.goodair.usdk.handler;

import com.galdarix.uhome.usdk.api.uSDKDevice;

public interface DeviceFilter {
    boolean filter(uSDKDevice device);
}

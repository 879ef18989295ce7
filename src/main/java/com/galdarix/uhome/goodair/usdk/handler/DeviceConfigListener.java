/*
 * Callback that receives a list of devices as a result.
 */
package com.galdarix.uhome.goodair.usdk.handler;

import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

public interface DeviceConfigListener {
    void onDeviceResult(List<uSDKDevice> devices);
}

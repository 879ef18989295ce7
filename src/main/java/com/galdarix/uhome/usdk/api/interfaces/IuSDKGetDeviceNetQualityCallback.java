/*
 * Delivers the result code, a uSDKDeviceNetQuality value and the delay as an int in a single call.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceNetQuality;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 设备网络质量回调, delay 为时延
 */
public interface IuSDKGetDeviceNetQualityCallback {
    void onDeviceNetQualityGet(uSDKErrorConst result, uSDKDeviceNetQuality quality, int delay);
}

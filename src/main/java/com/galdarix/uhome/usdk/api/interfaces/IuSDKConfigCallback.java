/*
 * Gives the configured device together with the result code in one call.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 配网结果回调
 */
public interface IuSDKConfigCallback {
    void onConfigCallback(uSDKDevice device, uSDKErrorConst result);
}

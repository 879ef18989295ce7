/*
 * Reports only an error code, for operations that return no data.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 通用结果回调
 */
public interface IuSDKCallback {
    void onCallback(uSDKErrorConst result);
}

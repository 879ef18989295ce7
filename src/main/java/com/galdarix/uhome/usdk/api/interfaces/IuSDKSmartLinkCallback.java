/*
 * Callback interface through which a SmartLink configuration reports the configured device
 * together with its result code.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.base.annotation.ApiMarker;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

@ApiMarker
public interface IuSDKSmartLinkCallback {
    /**
     * SmartLink配网回调接口
     * @param device 配到的设备信息
     * @param retCode 配网结果
     */
    @ApiMarker
    void onSmartLinkCallback( uSDKDevice device, uSDKErrorConst retCode);
}

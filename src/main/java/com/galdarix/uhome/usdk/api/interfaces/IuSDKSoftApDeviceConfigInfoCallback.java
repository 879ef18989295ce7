/*
 * Delivers the result code and a uSDKDeviceConfigInfo, whose accessors read and change the wrapped
 * SoftApDeviceConfigInfo.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * SoftAP设备配置信息回调
 */
public interface IuSDKSoftApDeviceConfigInfoCallback {
    void onSoftApDeviceConfigInfoCallback(uSDKErrorConst result, uSDKDeviceConfigInfo configInfo);
}

/*
 * sendConfigInfoSuccess carries no data at all; onSoftApConfigCallback carries the configured
 * device and the result code.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * SoftAP配网回调: 配置信息发送成功时的进度, 以及最终结果
 */
public interface IuSDKSoftApCallback {
    void sendConfigInfoSuccess();

    void onSoftApConfigCallback(uSDKDevice device, uSDKErrorConst result);
}

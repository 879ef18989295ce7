/*
 * One-method callback through which a list of uSDK access-point entries is delivered.
 */
package com.galdarix.uhome.goodair.usdk;

import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;

import java.util.List;

/**
 * 路由器列表回调
 */
public interface ApListListener {
    void onResult(List<uSDKDeviceConfigInfoAP> apList);
}

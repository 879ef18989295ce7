/*
 * Callback that receives one uSDK result code, as used by startSdk's overloads.
 */
package com.galdarix.uhome.goodair.usdk;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface USdkCallBack {
    void onResult(uSDKErrorConst result);
}

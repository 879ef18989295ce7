/*
 * Checked exception carrying the uSDK error code of a failed SDK call, with that code's text as
 * its message.
 */
package com.galdarix.uhome.goodair.usdk;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 用于接收USDK结果码的报错信息,只有在结果码不是RET_USDK_OK的情况下抛出异常
 */
public class USdkException extends Exception {
    /**
     * Transient, so a deserialized copy returns null from getSDKError.
     */
    private final transient uSDKErrorConst mSDKError;

    public USdkException(uSDKErrorConst errorConst) {
        super(errorConst.toString());
        mSDKError = errorConst;
    }

    public uSDKErrorConst getSDKError() {
        return mSDKError;
    }

    private static final long serialVersionUID = 3016623484946305433L;
}

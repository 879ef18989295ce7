/*
 * Maps each log level of this layer one-to-one onto a uSDKLogLevelConst constant fixed at
 * construction, so callers convert with convert2uSDKLogLevelConst rather than by name or ordinal.
 */
package com.galdarix.uhome.updevice.protocol.model;

import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;

/**
 * 对 uSDK 日志级别的封装
 */
public enum UpSdkLogLevelConst {

    DEBUG(uSDKLogLevelConst.USDK_LOG_DEBUG),

    INFO(uSDKLogLevelConst.USDK_LOG_INFO),

    WARN(uSDKLogLevelConst.USDK_LOG_WARN),

    ERROR(uSDKLogLevelConst.USDK_LOG_ERROR),

    NONE(uSDKLogLevelConst.USDK_LOG_NONE),
    ;

    /**
     * Final, so each constant's mapping cannot change once the enum is loaded.
     */
    private final uSDKLogLevelConst uSdkEnum;

    private UpSdkLogLevelConst(uSDKLogLevelConst uSdkEnum) {
        this.uSdkEnum = uSdkEnum;
    }

    public uSDKLogLevelConst convert2uSDKLogLevelConst() {
        return this.uSdkEnum;
    }
}

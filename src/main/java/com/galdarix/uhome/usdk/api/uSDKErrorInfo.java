package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.annotation.InternalMarker;

/**
 * 错误信息.
 */
@Deprecated
@InternalMarker
public class uSDKErrorInfo {

    /**
     * 错误常量.
     */
    @InternalMarker
    public uSDKErrorConst errorConst;

    /**
     * 错误ID.
     */
    @InternalMarker
    public int error_info_id;

}

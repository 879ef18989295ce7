/*
 * Gives the read result code and the attribute value as a string.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 读属性回调
 */
public interface IuSDKReadAttributeCallback {
    void onAttributeRead(uSDKErrorConst result, String value);
}

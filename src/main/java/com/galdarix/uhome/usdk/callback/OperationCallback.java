/*
 * Reports the error and the data in one call, unlike IuSDKResultCallback's split into success and
 * failure.
 */
package com.galdarix.uhome.usdk.callback;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 带数据的操作结果回调
 */
public interface OperationCallback<T> {
    void onResult(uSDKErrorConst error, T data);
}

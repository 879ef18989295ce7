/*
 * Generic, so each operation names its own result type T.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 带结果的回调: 成功时给出结果, 失败时给出错误码
 */
public interface IuSDKResultCallback<T> {
    void onSuccess(T result);

    void onFail(uSDKErrorConst error);
}

/*
 * Callback receiving typed data on success, or a response model on failure or status.
 */
package com.galdarix.uhome.callback;

import com.galdarix.uhome.model.RespCommonModel;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onFailure(RespCommonModel error);
    void onStatus(RespCommonModel status);
}

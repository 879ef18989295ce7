/*
 * Wraps a result callback so that at most one of onSuccess or onFail reaches it. Each complete
 * call posts a runnable to MainThreadQueue, and the first runnable to run clears the callback.
 * Later runnables then find it null and return. isPending stays true until that first posted
 * runnable has run, not merely until complete is called.
 */
package com.galdarix.uhome.usdk.api.async;

import app.async.MainThreadQueue;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * callback holder, to make sure, one callback intance is only called <b>ONCE</b>.
 */
public class ResultCallbackHolder<T> {
    private IuSDKResultCallback<T> callback;

    public ResultCallbackHolder(IuSDKResultCallback<T> callback) {
        this.callback = callback;
    }

    private void dispatch(final uSDKErrorConst error, final T result) {
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(callback == null) {
                    return;
                }

                // Only RET_USDK_OK counts as success, so complete(RET_USDK_OK) delivers
                // onSuccess(null).
                if(error == uSDKErrorConst.RET_USDK_OK) {
                    callback.onSuccess(result);
                }
                else {
                    callback.onFail(error);
                }

                // Clearing after delivery makes any later dispatch a no-op, for example a failure
                // posted after a success.
                callback = null;
            }
        });
    }

    public void complete(uSDKErrorConst error) {
        dispatch(error, null);
    }

    public void completeWith(uSDKErrorConst error, T result) {
        dispatch(error, result);
    }

    public boolean isPending() {
        return callback != null;
    }
}

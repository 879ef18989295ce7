/*
 * Generic outcome callback: onSuccess carries the typed result and onError the ErrorConst of a
 * failure.
 */
package com.galdarix.uhome.base.api;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ErrorConst error);
}

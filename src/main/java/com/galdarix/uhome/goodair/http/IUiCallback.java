/*
 * Callback pair for an asynchronous request: onSuccess gets the typed response, onFailure a
 * BaseException with its code.
 */
package com.galdarix.uhome.goodair.http;

public interface IUiCallback<T> {
    public void onSuccess(T response);
    public void onFailure(BaseException error);
}

/*
 * Single-method callback that receives a CallResult holding an error code and data.
 */
package com.galdarix.uhome.base.api;

public interface DataCallback<T> {
    void onResult(CallResult<T> result);
}

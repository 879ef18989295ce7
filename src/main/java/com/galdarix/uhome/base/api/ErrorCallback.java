package com.galdarix.uhome.base.api;

/**
 * Result of an operation that gives back only an error code.
 */
public interface ErrorCallback {
    void onResult(ErrorConst error);
}

package com.galdarix.uhome.base.api;

/**
 * Steps of a request: onStart before it is sent, onProgress with the raw code and data the
 * answer carried.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(int code, Object data);
}

package com.galdarix.uhome.goodair.callback;

/**
 * Whether the phone joined the device's soft AP.
 */
public interface CheckSoftApCallback {

    void onResult(boolean connected);
}

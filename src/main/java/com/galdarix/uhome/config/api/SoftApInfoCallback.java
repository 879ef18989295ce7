package com.galdarix.uhome.config.api;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Result of the SoftAP device info query: the info (null on failure) and the error.
 */
public interface SoftApInfoCallback {
    void onResult(SoftApDeviceConfigInfo info, ErrorConst error);
}

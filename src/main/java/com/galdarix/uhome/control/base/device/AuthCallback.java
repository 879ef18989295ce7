package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Result of a device token check: whether the device is authorized.
 */
public interface AuthCallback {
    void onResult(ErrorConst error, boolean authorized);
}

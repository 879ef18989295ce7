package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Result of a cloud device authorization: the error and the device token.
 */
public interface ResultCallback {
    void onResult(ErrorConst error, String result);
}

package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Result of an attribute read: the error and the value read.
 */
public interface ReadCallback {
    void onResult(ErrorConst error, String value);
}

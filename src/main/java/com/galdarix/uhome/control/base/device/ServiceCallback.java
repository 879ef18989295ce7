package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Result of a device service query such as the bind info: the error and the returned data.
 */
public interface ServiceCallback {
    void onResult(ErrorConst error, String data);
}

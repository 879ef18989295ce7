package com.galdarix.uhome.config.api;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Result of a device config: the id of the configured device (null on failure) and the error.
 */
public interface ConfigCallback2 {
    void onResult(String devId, ErrorConst error);
}

package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;

/**
 * Result of the device token list query; the array is null on failure.
 */
public interface OperCallback {
    void onResult(ErrorConst error, DeviceTokenInfo[] tokenInfos);
}

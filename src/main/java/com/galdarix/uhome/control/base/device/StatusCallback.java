package com.galdarix.uhome.control.base.device;

import com.galdarix.uhome.base.api.ErrorConst;

/**
 * Callback for device status results
 */

public interface StatusCallback {
    /**
     * 结果回调
     *
     * @param ec
     * @param status
     * @param deviceId
     */
    void onResult(ErrorConst ec, DeviceStatus status, int deviceId);
}

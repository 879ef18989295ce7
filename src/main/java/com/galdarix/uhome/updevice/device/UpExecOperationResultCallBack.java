/*
 * Callback handed the UpDeviceResult of one device operation.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * 设备操作结果回调
 */
public interface UpExecOperationResultCallBack {
    void onResult(UpDeviceResult result);
}

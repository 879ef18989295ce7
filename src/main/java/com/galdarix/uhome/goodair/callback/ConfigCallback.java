package com.galdarix.uhome.goodair.callback;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * Progress and result of configuring a device onto the Wi-Fi.
 */
public interface ConfigCallback {

    void onFailure(UpDeviceResult result);

    void onProgress(int currentCount);

    void onSuccess(List<uSDKDevice> devices);
}

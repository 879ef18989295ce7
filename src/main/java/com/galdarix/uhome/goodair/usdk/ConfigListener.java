/*
 * Callbacks a caller implements to follow a configuration run: progress ticks, a failure or the
 * found devices.
 */
package com.galdarix.uhome.goodair.usdk;

import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * 配网过程回调: 剩余秒数, 失败原因, 配到的设备
 */
public interface ConfigListener {
    void onProgress(int progress);

    void onConfigFailed(Throwable e);

    void onConfigResult(List<uSDKDevice> devices);
}

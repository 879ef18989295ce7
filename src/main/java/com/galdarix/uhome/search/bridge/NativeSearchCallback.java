package com.galdarix.uhome.search.bridge;

import com.galdarix.uhome.base.api.SearchedDevice;

/**
 * LAN search results reported by the native search.
 */
public interface NativeSearchCallback {
    void onDeviceUpdate(SearchedDevice device);

    void onDeviceDelete(String deviceId, int errorCode);
}

package com.galdarix.uhome.search.service;

import com.galdarix.uhome.base.service.BaseNative;

/**
 * Native LAN search; found and lost devices come back through callback.
 */
public class SearchNative extends BaseNative {
    public native int searchStart();

    public native int searchStop();

    public native int searchNetworkChange(String json);

    @Override
    protected int getTo() {
        return 6;
    }
}

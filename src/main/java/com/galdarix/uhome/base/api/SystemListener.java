package com.galdarix.uhome.base.api;

/**
 * Told by SystemManager when the network comes or goes.
 */
public interface SystemListener {
    void onNetworkChanged(boolean connected);

    void onSystemStateChanged(boolean connected);
}

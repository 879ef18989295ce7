package com.galdarix.uhome.smart.model.listener;

/**
 * Events of the virtual device service: cloud state, auth token, devices added and removed.
 */
public interface CloudListener {
    void onCloudState(int state);

    void onAuthToken(int status, String token);

    void onDeviceAdd(String devId);

    void onDeviceDel(String devId);
}

package app.util;

/**
 * Network events told by NetworkMonitor.
 */
public interface NetworkListener {
    void onConnectToWifi();

    void onConnectToEthernet();

    void onNetWorkDisConnect();

    void onNetWorkApEnable();

    void onSwitchWifi();
}

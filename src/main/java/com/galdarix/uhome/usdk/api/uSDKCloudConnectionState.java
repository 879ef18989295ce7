package com.galdarix.uhome.usdk.api;

/**
 * 云端连接状态. Constants have the same names as control.cloud.connection.CloudConnectionState,
 * because getInstance converts by name.
 */
public enum uSDKCloudConnectionState {
    CLOUD_CONNECTION_STATE_UNCONNECTED,
    CLOUD_CONNECTION_STATE_CONNECTING,
    CLOUD_CONNECTION_STATE_CONNECTED,
    CLOUD_CONNECTION_STATE_CONNECT_FAILED;

    /**
     * A null or unknown name falls back to CLOUD_CONNECTION_STATE_UNCONNECTED.
     */
    public static uSDKCloudConnectionState getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return CLOUD_CONNECTION_STATE_UNCONNECTED;
        }
    }
}

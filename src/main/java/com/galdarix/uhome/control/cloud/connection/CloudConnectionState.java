/*
 * Lists the four states of the link to the cloud, each with a name and a display label; parse
 * turns a pushed state string into one of them.
 */
package com.galdarix.uhome.control.cloud.connection;

import app.log.Logger;

/**
 * <p>
 * 设备与云服务之间连接状态
 */


public enum CloudConnectionState {

    CLOUD_CONNECTION_STATE_UNCONNECTED("UNCONNECTED", "未连接"),
    CLOUD_CONNECTION_STATE_CONNECTING("CONNECTING", "连接中"),
    CLOUD_CONNECTION_STATE_CONNECTED("CONNECTED", "已连接"),
    CLOUD_CONNECTION_STATE_CONNECT_FAILED("CONNECT_FAILED", "连接失败");


    private final String stateName;
    private final String label;

    private CloudConnectionState(String stateName, String label) {
        this.stateName = stateName;
        this.label = label;
    }

    /**
     * valueOf matches the full constant name, e.g. "CLOUD_CONNECTION_STATE_CONNECTED"; any other
     * string, including null, lands in the catch and yields UNCONNECTED, so parse never returns
     * null.
     */
    public static CloudConnectionState parse(String state) {
        Logger.debug("CloudConnectionState getInstance:" + state);
        try {
            return CloudConnectionState.valueOf(state);
        } catch (Exception e) {
            return CLOUD_CONNECTION_STATE_UNCONNECTED;
        }
    }

    public String getLabel() {
        return label;
    }
}

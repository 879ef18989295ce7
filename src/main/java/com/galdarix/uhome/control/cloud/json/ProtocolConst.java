package com.galdarix.uhome.control.cloud.json;

/**
 * Value patterns of the cloud protocol messages.
 */
public class ProtocolConst {
    /**
     * Short cloud state names as sent by the native side; CloudStateNotify adds the
     * "CLOUD_CONNECTION_STATE_" prefix.
     */
    public static final String CLOUD_STATE_PATTERN = "UNCONNECTED|CONNECTING|CONNECTED|CONNECT_FAILED";
}

/*
 * Maps the JSON keys ble_search_notify and ble_config_resp to their classes and pairs ConfigReq
 * with ConfigResp for response matching; BleUserService calls register from its constructor,
 * before any search or config starts.
 */
package com.galdarix.uhome.ble.protocol;

import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.ble.protocol.config.ConfigReq;
import com.galdarix.uhome.ble.protocol.resp.ConfigResp;
import com.galdarix.uhome.ble.protocol.search.SearchNotify;

public class ProtocolRegistry {

    public static void register() {
        ProtocolProcessor.registerProtocol("ble_search_notify", SearchNotify.class);
        ProtocolProcessor.registerProtocol("ble_config_resp", ConfigResp.class);
        ProtocolProcessor.registerProtocolChecker(ConfigReq.class, ConfigResp.class);
    }
}

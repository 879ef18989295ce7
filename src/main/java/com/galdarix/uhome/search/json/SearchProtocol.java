/*
 * Links each LAN search message key to its notify class through ProtocolProcessor. Both classes
 * route to SearchNotifyHandler.
 */
package com.galdarix.uhome.search.json;

import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.search.json.notify.SearchDeviceDeleteNotify;
import com.galdarix.uhome.search.json.notify.SearchDeviceNotify;

/**
 * Message keys of the LAN search.
 */
public class SearchProtocol {
    public static void register() {
        ProtocolProcessor.registerProtocol("search_device_notify", SearchDeviceNotify.class);
        ProtocolProcessor.registerProtocol("search_device_delete_notify", SearchDeviceDeleteNotify.class);
    }
}

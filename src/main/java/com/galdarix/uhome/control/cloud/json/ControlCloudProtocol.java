/*
 * Maps each cloud user notification key to the class that parses it, so ProtocolProcessor can turn
 * an incoming message carrying that key into the matching notify object.
 */
package com.galdarix.uhome.control.cloud.json;

import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.control.cloud.json.notify.CloudBusinessNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceListNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnbindNotify;
import com.galdarix.uhome.control.cloud.json.notify.InvalidTokenNotify;

/**
 * Message keys of the cloud user notifications.
 */
public class ControlCloudProtocol {
    /**
     * Needs to run before the cloud side delivers any notification, because each key is resolved
     * through this table. The six keys pair one to one with the six notify classes imported above.
     */
    public static void register() {
        ProtocolProcessor.registerProtocol("cloud_state_notify", CloudStateNotify.class);
        ProtocolProcessor.registerProtocol("cloud_device_list_notify", CloudDeviceListNotify.class);
        ProtocolProcessor.registerProtocol("device_bind_notify", DeviceBindNotify.class);
        ProtocolProcessor.registerProtocol("device_unbind_notify", DeviceUnbindNotify.class);
        ProtocolProcessor.registerProtocol("invalid_token_notify", InvalidTokenNotify.class);
        ProtocolProcessor.registerProtocol("cloud_business_notify", CloudBusinessNotify.class);
    }
}

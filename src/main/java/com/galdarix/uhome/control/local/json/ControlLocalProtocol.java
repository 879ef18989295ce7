/*
 * Registers the replies that only LAN control uses, and ties each request class to the reply class
 * it must get back.
 */
package com.galdarix.uhome.control.local.json;

import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.control.base.json.req.DeviceBindInfoReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetGatewayReq;
import com.galdarix.uhome.control.base.json.resp.DeviceBindInfoResp;

/**
 * Message keys only LAN control uses: bind info and gateway setting.
 */
public class ControlLocalProtocol {
    public static void register() {
        ProtocolProcessor.registerProtocol("device_bind_info_resp", DeviceBindInfoResp.class);
        // The gateway reply has no fields beyond the basic reply, so BasicResp parses it.
        ProtocolProcessor.registerProtocol("device_set_gateway_resp", BasicResp.class);
        // Each checker entry pairs a request with its expected reply type. The gateway pair uses
        // BasicResp to match the key registered above.
        ProtocolProcessor.registerProtocolChecker(DeviceBindInfoReq.class, DeviceBindInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceSetGatewayReq.class, BasicResp.class);
    }
}

/*
 * Registers the reply keys of the noumenon loop, and records which reply class each noumenon
 * request expects back.
 */
package com.galdarix.uhome.control.noumenon.json;

import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceAttrReadReq;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceAttrWriteReq;
import com.galdarix.uhome.control.noumenon.json.req.NoumenonDeviceOperReq;
import com.galdarix.uhome.control.noumenon.json.resp.NoumenonDeviceAttrWriteResp;
import com.galdarix.uhome.control.noumenon.json.resp.NoumenonDeviceOperResp;

/**
 * Message keys of the noumenon loop responses, answered by DeviceNotifier.
 */
public class NoumenonJsonRegistry {
    /**
     * Run this before any noumenon request is sent. Replies are parsed by their key and checked
     * against their request type through these tables.
     */
    public static void init() {
        // The plain device reply is parsed as BasicResp. It has no checker entry, so it is not
        // matched to a request type here.
        ProtocolProcessor.registerProtocol("noumenon_device_resp", BasicResp.class);
        ProtocolProcessor.registerProtocol("noumenon_device_attr_read_resp", DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocol("noumenon_device_attr_write_resp", NoumenonDeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocol("noumenon_device_oper_resp", NoumenonDeviceOperResp.class);

        // Attribute reads reuse the shared DeviceAttrReadResp, while write and operation requests
        // get reply classes specific to the noumenon loop.
        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceAttrReadReq.class, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceAttrWriteReq.class, NoumenonDeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocolChecker(NoumenonDeviceOperReq.class, NoumenonDeviceOperResp.class);
    }
}

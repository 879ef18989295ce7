/*
 * Registers with ProtocolProcessor the keys used by all device-control services. These are three
 * notify keys for state, attribute and alarm changes and three response keys. It also registers
 * three pairings, linking the attribute read, attribute write and operation requests to their
 * responses. Like ConfigProtocol, it keeps nothing itself; each call adds an entry to
 * ProtocolProcessor.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.control.base.json.notify.DeviceAlarmNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;

/**
 * Message keys of device control shared by the cloud, local and noumenon services.
 */
public class ControlBaseProtocol {
    public static void register() {
        // Each notify class returns a fixed handler singleton from getNotifyHandler, so the key
        // chosen here also decides which handler receives the parsed notify.
        ProtocolProcessor.registerProtocol("device_state_notify", DeviceStateNotify.class);
        ProtocolProcessor.registerProtocol("device_attr_notify", DeviceAttrNotify.class);
        ProtocolProcessor.registerProtocol("device_alarm_notify", DeviceAlarmNotify.class);

        ProtocolProcessor.registerProtocol("device_attr_read_resp", DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocol("device_attr_write_resp", DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocol("device_oper_resp", DeviceOperResp.class);

        // Each pairing links a request class to the response class registered just above under the
        // matching _resp key.
        ProtocolProcessor.registerProtocolChecker(DeviceAttrReadReq.class, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceAttrWriteReq.class, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceOperReq.class, DeviceOperResp.class);
    }
}

/*
 * Binds each incoming message name to the notify class that ProtocolProcessor builds for it, so
 * that one call to registerProtocols sets up every message type in the notify package. Each notify
 * class names its own handler through getNotifyHandler. That gives the route message name, then
 * notify class, then handler. Three classes are each bound under two names, so the callback and
 * the noumenon request forms of read, write and op share one set of JSON keys and one handler.
 */
package com.galdarix.uhome.smart.protocol;

import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.smart.protocol.notify.DeviceAuthTokenNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceBindWindowNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceBusinessNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceCloudMsgNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceCloudStateNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceGetLocalKeyNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceOpNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceReadNotify;
import com.galdarix.uhome.smart.protocol.notify.DeviceWriteNotify;
import com.galdarix.uhome.smart.protocol.notify.NoumenonDeviceNotify;
import com.galdarix.uhome.smart.protocol.notify.ServerConnectFailedNotify;
import com.galdarix.uhome.smart.protocol.notify.ServerReconnectSucNotify;

/**
 *  协议注册表, 用于反射生成协议
 *
 */
public class ProtocolRegistry {
    /**
     * Adding a message type takes a new notify class and a new line here; a name left out of this
     * list has no class bound to it by this method.
     */
    public static void registerProtocols(){
        ProtocolProcessor.registerProtocol("dev_read_cb", DeviceReadNotify.class);
        ProtocolProcessor.registerProtocol("dev_write_cb", DeviceWriteNotify.class);
        ProtocolProcessor.registerProtocol("dev_op_cb", DeviceOpNotify.class);
        ProtocolProcessor.registerProtocol("dev_cloud_state_cb", DeviceCloudStateNotify.class);
        ProtocolProcessor.registerProtocol("dev_business_cb", DeviceBusinessNotify.class);
        ProtocolProcessor.registerProtocol("dev_bind_window_cb", DeviceBindWindowNotify.class);
        ProtocolProcessor.registerProtocol("dev_get_local_key_rsp_cb", DeviceGetLocalKeyNotify.class);
        ProtocolProcessor.registerProtocol("dev_cloud_msg_rsp_cb", DeviceCloudMsgNotify.class);

        ProtocolProcessor.registerProtocol("server_connect_failed", ServerConnectFailedNotify.class);
        ProtocolProcessor.registerProtocol("server_reconnect_suc", ServerReconnectSucNotify.class);

        // The noumenon request names below reuse DeviceReadNotify, DeviceWriteNotify and
        // DeviceOpNotify. Their JSON is read with the same key mapping as dev_read_cb,
        // dev_write_cb and dev_op_cb.
        ProtocolProcessor.registerProtocol("noumenon_device_req", NoumenonDeviceNotify.class);
        ProtocolProcessor.registerProtocol("noumenon_device_attr_read_req", DeviceReadNotify.class);
        ProtocolProcessor.registerProtocol("noumenon_device_attr_write_req", DeviceWriteNotify.class);
        ProtocolProcessor.registerProtocol("noumenon_device_oper_req", DeviceOpNotify.class);
        ProtocolProcessor.registerProtocol("dev_auth_token_cb", DeviceAuthTokenNotify.class);
    }
}

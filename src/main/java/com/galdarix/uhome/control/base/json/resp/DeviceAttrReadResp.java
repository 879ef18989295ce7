/*
 * Parsed from device_attr_read_resp, the response ControlBaseProtocol pairs with
 * DeviceAttrReadReq. It adds the value read to the fields of BasicDeviceResp, and its toString
 * puts that value after the base fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import app.sdk.core.json.annotation.JsonField;

/**
 * Reply to an attribute read, carrying the value read.
 */
public class DeviceAttrReadResp extends BasicDeviceResp {
    @JsonField(name = "value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceAttrReadResp{" + super.toString() + ", value=" + value + '}';
    }
}

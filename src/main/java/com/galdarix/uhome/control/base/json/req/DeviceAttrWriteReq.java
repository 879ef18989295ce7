/*
 * Asks the device named by the inherited devId to set the attribute name to value. The request can
 * be limited to listed sub devices and given a timeout. buildJson nests the fields under
 * device_attr_write_req. ControlBaseProtocol pairs this request with DeviceAttrWriteResp.
 */
package com.galdarix.uhome.control.base.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import java.util.ArrayList;

/**
 * Request sent under "device_attr_write_req".
 */
public class DeviceAttrWriteReq extends BasicDeviceReq {
    @JsonField(name = "name")
    private String name;

    /**
     * Sent as a string whatever the attribute's own type, so callers format numbers and flags as
     * text first.
     */
    @JsonField(name = "value")
    private String value;

    /**
     * The setter stores the caller's list, not a copy; null until set.
     */
    @JsonField(name = "subdeviceList")
    private ArrayList<Integer> subdeviceList;

    @JsonField(name = "timeout")
    private int timeout;

    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("device_attr_write_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<Integer> getSubdeviceList() {
        return subdeviceList;
    }

    public void setSubdeviceList(ArrayList<Integer> subdeviceList) {
        this.subdeviceList = subdeviceList;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Same layout as DeviceAttrReadReq.toString, with value placed after name.
        return "DeviceAttrWriteReq{" + super.toString() + ", name=" + name + ", value=" + value + ", subdeviceList=" + subdeviceList + ", timeout=" + timeout + '}';
    }
}

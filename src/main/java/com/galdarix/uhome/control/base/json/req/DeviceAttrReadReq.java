/*
 * Asks the device named by the devId inherited from BasicDeviceReq for the attribute named here.
 * The request can be narrowed to listed sub devices. buildJson nests the fields under
 * device_attr_read_req. ControlBaseProtocol pairs this request with DeviceAttrReadResp, whose
 * value field carries the result.
 */
package com.galdarix.uhome.control.base.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import java.util.ArrayList;

/**
 * Request sent under "device_attr_read_req".
 */
public class DeviceAttrReadReq extends BasicDeviceReq {
    @JsonField(name = "name")
    private String name;

    /**
     * Integer sub-device numbers. The setter stores the caller's list itself rather than a copy,
     * and the list is null until set.
     */
    @JsonField(name = "subdeviceList")
    private ArrayList<Integer> subdeviceList;

    /**
     * Int with no range check, 0 until set.
     */
    @JsonField(name = "timeout")
    private int timeout;

    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("device_attr_read_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // super.toString adds sn and devId without braces. With devId d1, name power, no list and
        // timeout 0, the result is DeviceAttrReadReq{sn=…, devId=d1, name=power,
        // subdeviceList=null, timeout=0}.
        return "DeviceAttrReadReq{" + super.toString() + ", name=" + name + ", subdeviceList=" + subdeviceList + ", timeout=" + timeout + '}';
    }
}

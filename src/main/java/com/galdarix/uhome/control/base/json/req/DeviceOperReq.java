/*
 * Asks the device named by the inherited devId to run the operation op with a list of OperArgs
 * name/value pairs. The request can be limited to listed sub devices and given a timeout.
 * buildJson nests the fields under device_oper_req. ControlBaseProtocol pairs this request with
 * DeviceOperResp.
 */
package com.galdarix.uhome.control.base.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.control.base.json.OperArgs;

import java.util.ArrayList;

/**
 * Request sent under "device_oper_req".
 */
public class DeviceOperReq extends BasicDeviceReq {
    @JsonField(name = "op")
    private String op;

    /**
     * Ordered list of arguments; the setter keeps the caller's list itself, so later changes to it
     * show up in the JSON built afterwards.
     */
    @JsonField(name = "args")
    private ArrayList<OperArgs> args;

    /**
     * Has a setter but no getter; it still reaches the body through serialization and shows up in
     * toString.
     */
    @JsonField(name = "subdeviceList")
    private ArrayList<Integer> subdeviceList;

    @JsonField(name = "timeout")
    private int timeout;

    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("device_oper_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public ArrayList<OperArgs> getArgs() {
        return args;
    }

    public void setArgs(ArrayList<OperArgs> args) {
        this.args = args;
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
        // Prints args through each OperArgs.toString, e.g. args=[OperArgs{name=level, value=3}].
        return "DeviceOperReq{" + super.toString() + ", op=" + op + ", args=" + args + ", subdeviceList=" + subdeviceList + ", timeout=" + timeout + '}';
    }
}

/*
 * Carries an operation on one device: the op name, its arguments as a list of NameValuePair, a len
 * count, sn and from. It routes the operation to DeviceOpHandler. ProtocolRegistry binds it to
 * both dev_op_cb and noumenon_device_oper_req, so both messages are parsed with these same keys.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceOpHandler;
import com.galdarix.uhome.smart.protocol.NameValuePair;

import java.util.ArrayList;

public class DeviceOpNotify  extends BasicNotify{

    @JSONField(name = "devId")
    private String deviceId;
    @JSONField(name = "sn")
    private int serialNumber;
    @JSONField(name = "op")
    private String operation;
    /**
     * fastjson builds each element of the args array into a NameValuePair; a missing args key
     * leaves the list null, not empty.
     */
    @JSONField(name = "args")
    private ArrayList<NameValuePair> args;
    /**
     * len is kept as sent and is not checked against the size of args.
     */
    @JSONField(name = "len")
    private int length;
    @JSONField(name = "from")
    private int from;

    public ArrayList<NameValuePair> getArgs() {
        return args;
    }

    public String getDevId() {
        return deviceId;
    }

    public int getFrom() {
        return from;
    }

    public int getLen() {
        return length;
    }

    public String getOp() {
        return operation;
    }

    public int getSn() {
        return serialNumber;
    }

    public void setArgs(ArrayList<NameValuePair> args) {
        this.args = args;
    }

    public void setDevId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLen(int length) {
        this.length = length;
    }

    public void setOp(String operation) {
        this.operation = operation;
    }

    public void setSn(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Both registered op message names reach DeviceOpHandler through this hook.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceOpHandler.getInstance();
    }

    /**
     * args prints through each NameValuePair.toString, for example args=[Pair{name=speed,
     * value=2}], or args=null when the key was absent.
     */
    @Override
    public String toString() {
        return "DeviceOpNotify{" +
                "devId=" + deviceId +
                ", sn=" + serialNumber +
                ", op=" + operation +
                ", args=" + args +
                ", len=" + length +
                ", from=" + from +
                '}';
    }
}

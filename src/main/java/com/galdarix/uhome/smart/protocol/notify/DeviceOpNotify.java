package com.galdarix.uhome.smart.protocol.notify;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceOpHandler;
import com.galdarix.uhome.smart.protocol.NameValuePair;

import java.util.ArrayList;

/**
 * Registered under both dev_op_cb and noumenon_device_oper_req, so any field added here shows up
 * for both names.
 */
public class DeviceOpNotify  extends BasicNotify{

    @c.e.a.b.a.b_2(b = "devId")
    private String deviceId;
    @c.e.a.b.a.b_2(b = "sn")
    private int serialNumber;
    @c.e.a.b.a.b_2(b = "op")
    private String operation;
    /**
     * args stays null if never set. Callers of getArgs must allow for null as well as an empty
     * list.
     */
    @c.e.a.b.a.b_2(b = "args")
    private ArrayList<NameValuePair> args;
    @c.e.a.b.a.b_2(b = "len")
    private int length;
    @c.e.a.b.a.b_2(b = "from")
    private int from;

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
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

    /**
     * Keeps the given list reference rather than a copy.
     */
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

    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceOpHandler.getInstance();
    }

    /**
     * args prints through NameValuePair.toString, for example args=[Pair{name=a, value=1}].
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

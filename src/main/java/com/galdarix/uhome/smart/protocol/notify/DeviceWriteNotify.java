/*
 * Carries a write of one name and value on a device, with sn and from, and routes it to
 * DeviceWriteHandler. It is registered under both dev_write_cb and noumenon_device_attr_write_req,
 * so both are parsed with these keys.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceWriteHandler;

public class DeviceWriteNotify  extends BasicNotify{

    @JSONField(name = "devId")
    private String deviceId;
    @JSONField(name = "sn")
    private int serialNumber;
    @JSONField(name = "name")
    private String name;
    /**
     * value is held as a String whatever is being written; turning it into a number or flag is
     * left to the code that reads it.
     */
    @JSONField(name = "value")
    private String value;
    @JSONField(name = "from")
    private int from;

    public String getDevId() {
        return deviceId;
    }

    public int getFrom() {
        return from;
    }

    public String getName() {
        return name;
    }

    public int getSn() {
        return serialNumber;
    }

    public String getValue() {
        return value;
    }

    public void setDevId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Supplies BasicNotify's handler hook, shared by both registered write message names.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceWriteHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceWriteNotify{" +
                "devId=" + deviceId +
                ", sn=" + serialNumber +
                ", name=" + name +
                ", value=" + value +
                ", from=" + from +
                '}';
    }
}

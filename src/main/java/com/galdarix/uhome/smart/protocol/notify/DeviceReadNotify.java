/*
 * Carries a read message that names one value of a device, with sn and from, and routes it to
 * DeviceReadHandler. ProtocolRegistry binds it to both dev_read_cb and
 * noumenon_device_attr_read_req.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceReadHandler;

public class DeviceReadNotify extends BasicNotify{

    @JSONField(name = "devId")
    private String deviceId;
    @JSONField(name = "sn")
    private int serialNumber;
    /**
     * name is the only selector of what is read; a missing name key leaves it null.
     */
    @JSONField(name = "name")
    private String name;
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

    /**
     * Both registered read message names share this handler, so a change here affects callback
     * reads and noumenon reads alike.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceReadHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceReadNotify{" +
                "devId=" + deviceId +
                ", sn=" + serialNumber +
                ", name=" + name +
                ", from=" + from +
                '}';
    }
}

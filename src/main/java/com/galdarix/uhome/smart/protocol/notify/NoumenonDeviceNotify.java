/*
 * Carries a noumenon_device_req message for one device, with an int type, sn and from, and routes
 * it to NoumenonDeviceHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.NoumenonDeviceHandler;

public class NoumenonDeviceNotify  extends BasicNotify{

    @JSONField(name = "devId")
    private String deviceId;
    /**
     * sn reads as 0 when absent, so a sent 0 and a missing sn look the same.
     */
    @JSONField(name = "sn")
    private int serialNumber;
    /**
     * type is an int here, while DeviceBusinessNotify carries its type as a String; a missing key
     * reads as 0.
     */
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "from")
    private int from;

    public String getDevId() {
        return deviceId;
    }

    public int getFrom() {
        return from;
    }

    public int getSn() {
        return serialNumber;
    }

    public int getType() {
        return type;
    }

    public void setDevId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setSn(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Supplies BasicNotify's handler hook for noumenon_device_req messages.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return NoumenonDeviceHandler.getInstance();
    }

    @Override
    public String toString() {
        return "NoumenonDeviceNotify{" +
                "devId=" + deviceId +
                ", sn=" + serialNumber +
                ", type=" + type +
                ", from=" + from +
                '}';
    }
}

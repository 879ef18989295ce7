/*
 * Carries a bind-window result for one device, with sn and devId as strings and err and from as
 * ints, and routes it to DeviceBindWindowHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceBindWindowHandler;

public class DeviceBindWindowNotify extends BasicNotify{

    /**
     * The other notify classes with an sn key read it as an int, but this one keeps sn as a
     * String.
     */
    @JSONField(name = "sn")
    private String serialNumber;
    @JSONField(name = "devId")
    private String deviceId;
    /**
     * An absent err key leaves error at 0, the same value that a sent zero error code gives.
     */
    @JSONField(name = "err")
    private int error;
    @JSONField(name = "from")
    private int from;

    public String getDevId() {
        return deviceId;
    }

    public int getErr() {
        return error;
    }

    public int getFrom() {
        return from;
    }

    public String getSn() {
        return serialNumber;
    }

    public void setDevId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErr(int error) {
        this.error = error;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setSn(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Supplies BasicNotify's handler hook for dev_bind_window_cb messages.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceBindWindowHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceBindWindowNotify{" +
                "sn=" + serialNumber +
                ", devId='" + deviceId +
                ", err=" + error +
                ", from=" + from +
                '}';
    }
}

/*
 * Carries the outcome of a cloud message for one device: an err code, an int sn and the from
 * origin. It routes that outcome to DeviceCloudMsgHandler, and ProtocolRegistry binds it to
 * dev_cloud_msg_rsp_cb.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceCloudMsgHandler;

public class DeviceCloudMsgNotify extends BasicNotify{
    @JSONField(name = "devId")
    private String deviceId;
    @JSONField(name = "err")
    private int error;
    /**
     * sn is an int here, while DeviceBindWindowNotify keeps its sn as a String; a missing sn reads
     * as 0.
     */
    @JSONField(name = "sn")
    private int serialNumber;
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

    public int getSn() {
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

    public void setSn(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Supplies BasicNotify's handler hook for dev_cloud_msg_rsp_cb messages.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceCloudMsgHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceCloudMsgNotify{" +
                "devId=" + deviceId +
                ", err=" + error +
                ", sn=" + serialNumber +
                ", from=" + from +
                '}';
    }
}

/*
 * Carries a business payload for one device: a type string, the data string and a separate len
 * count, plus the from origin. It routes that payload to DeviceBusinessHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceBusinessHandler;

public class DeviceBusinessNotify extends BasicNotify{

    @JSONField(name = "devId")
    private String deviceId;
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "data")
    private String data;
    /**
     * len arrives as its own key and is kept as sent; this class does not compare it with the
     * length of data.
     */
    @JSONField(name = "len")
    private int length;
    /**
     * from stays 0 when the key is missing, as does every int field in these notify classes.
     */
    @JSONField(name = "from")
    private int from;

    public String getData() {
        return data;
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

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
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

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Supplies BasicNotify's handler hook for dev_business_cb messages.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceBusinessHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceBusinessNotify{" +
                "devId=" + deviceId +
                ", type=" + type +
                ", data=" + data +
                ", len=" + length +
                ", from=" + from +
                '}';
    }
}

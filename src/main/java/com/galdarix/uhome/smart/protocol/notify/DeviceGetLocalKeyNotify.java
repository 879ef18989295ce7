/*
 * Carries the reply to a local key request for one device: the key text with its len, an err code,
 * an int sn and from. It routes that reply to DeviceGetLocalKeyHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceGetLocalKeyHandler;

public class DeviceGetLocalKeyNotify extends BasicNotify{

    @JSONField(name = "devId")
    private String deviceId;
    /**
     * key is held as a plain String, and toString includes it in full.
     */
    @JSONField(name = "key")
    private String key;
    /**
     * len is kept as sent; this class does not compare it with the length of key.
     */
    @JSONField(name = "len")
    private int length;
    /**
     * err and sn read as 0 when their keys are absent.
     */
    @JSONField(name = "err")
    private int error;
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

    public String getKey() {
        return key;
    }

    public int getLen() {
        return length;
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

    public void setKey(String key) {
        this.key = key;
    }

    public void setLen(int length) {
        this.length = length;
    }

    public void setSn(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Supplies BasicNotify's handler hook for dev_get_local_key_rsp_cb messages.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceGetLocalKeyHandler.getInstance();
    }

    @Override
    public String toString() {
        return "DeviceGetLocalKeyNotify{" +
                "devId=" + deviceId +
                ", key=" + key +
                ", len=" + length +
                ", err=" + error +
                ", sn=" + serialNumber +
                ", from=" + from +
                '}';
    }
}

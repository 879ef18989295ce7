/*
 * Carries the int state and from values of a dev_cloud_state_cb message and routes it to
 * DeviceCloudStateHandler.
 */
package com.galdarix.uhome.smart.protocol.notify;

import com.alibaba.fastjson.annotation.JSONField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.smart.handler.DeviceCloudStateHandler;

public class DeviceCloudStateNotify extends BasicNotify{
    /**
     * A missing state key leaves 0, so a sent 0 and an absent state look the same.
     */
    @JSONField(name = "state")
    private int state;
    @JSONField(name = "from")
    private int from;

    public int getFrom() {
        return from;
    }

    /**
     * Supplies BasicNotify's handler hook for this message.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return DeviceCloudStateHandler.getInstance();
    }

    public int getState() {
        return state;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DeviceCloudStateNotify{" +
                "state=" + state +
                ", from=" + from +
                '}';
    }
}

/*
 * Snapshot of a control-layer DeviceAlarm: the constructor copies name, value and timestamp once
 * and there are no setters, so later changes to the source alarm do not show here.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.DeviceAlarm;

import java.io.Serializable;

/**
 * 设备告警: 告警名, 告警值, 发生时间
 */
public class uSDKDeviceAlarm implements Serializable {
    private String name;
    private String value;
    /**
     * Kept as the String the source alarm gives, not parsed into a time value.
     */
    private String timestamp;

    /**
     * A null alarm throws NullPointerException at the first getter call here.
     */
    public uSDKDeviceAlarm(DeviceAlarm alarm) {
        this.name = alarm.getName();
        this.value = alarm.getValue();
        this.timestamp = alarm.getTimestamp();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Uses the runtime class name, so a subclass prints under its own name.
     */
    @Override
    public String toString() {
        return String.format("%s{name=%s,value=%s,timestamp=%s}", getClass().getSimpleName(), name, value, timestamp);
    }
}

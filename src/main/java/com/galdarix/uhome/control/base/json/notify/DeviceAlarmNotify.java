/*
 * Parsed from device_alarm_notify. It carries the devId and subDev of BasicDeviceNotify plus a
 * list of Alarm entries. getNotifyHandler sends every instance to the single AlarmNotifyHandler
 * instance.
 */
package com.galdarix.uhome.control.base.json.notify;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.control.base.json.Alarm;
import com.galdarix.uhome.control.base.listener.AlarmNotifyHandler;

import java.util.List;

/**
 * "device_alarm_notify": the device's alarms as name/value pairs.
 */
public class DeviceAlarmNotify extends BasicDeviceNotify {
    @JsonField(name = "alarms")
    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * Returns the same singleton for every notify of this type.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return AlarmNotifyHandler.getInstance();
    }

    @Override
    public String toString() {
        // subDev is not printed; only devId and the alarm list are.
        return "DeviceAlarmNotify{devId=" + getDevId() + ", alarms=" + alarms + '}';
    }
}

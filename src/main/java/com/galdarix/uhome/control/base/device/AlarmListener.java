package com.galdarix.uhome.control.base.device;

import java.util.HashMap;
import java.util.List;

/**
 * Listener of one control device: status, attribute, alarm and sub-device changes, always called
 * on the main thread.
 */
public interface AlarmListener {
    void onStatusChanged(DeviceStatus2 status, int errorCode);

    void onAttributesChanged(HashMap<String, DeviceAttribute> attributes);

    void onAlarmsChanged(List<DeviceAlarm> alarms);

    void onSubDevicesChanged(List<Device> subDevices);
}

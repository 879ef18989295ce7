package com.galdarix.uhome.control.base.listener;

import com.galdarix.uhome.control.base.device.DeviceAlarm;
import com.galdarix.uhome.control.base.device.DeviceAttribute;
import com.galdarix.uhome.control.base.device.DeviceStatus2;

import java.util.List;

/**
 * Device events dispatched by NotifyDispatcher; targetId is the native id the notify came from.
 */
public interface DeviceEventListener {
    void onDeviceStateChange(int targetId, String devId, DeviceStatus2 status, int errorId);

    void onDeviceAlarmChange(int targetId, String devId, List<DeviceAlarm> alarms);

    void onDeviceAttrChange(int targetId, String devId, List<DeviceAttribute> attributes);
}

/*
 * Listener told when a device changes and when it raises alarms, receiving the alarm list along
 * with the device.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;

import java.util.List;

/**
 * 设备变化通知回调
 */
public interface UpDeviceChangeNotificationCallBack {
    void onDeviceChange(UpDevice device);

    void onDeviceAlarm(List<UpSdkDeviceAlarm> alarmList, UpDevice device);
}

/*
 * Four run states: offline, running, standby and alarm.
 */
package com.galdarix.uhome.updevice.device;

/**
 * 设备运行状态
 */
public enum UpDeviceStatusEnu {
    OFFLINE,
    RUNNING,
    STANDBY,
    ALARM
}

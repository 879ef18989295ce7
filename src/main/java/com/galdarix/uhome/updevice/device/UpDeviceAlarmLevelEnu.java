/*
 * Two alarm levels, normal and serious, with no extra data.
 */
package com.galdarix.uhome.updevice.device;

/**
 * 告警级别
 */
public enum UpDeviceAlarmLevelEnu {
    NORMAL,
    SERIOUS
}

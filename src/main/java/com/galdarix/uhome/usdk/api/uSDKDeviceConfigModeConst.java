/*
 * Two modes: SmartConfig and SoftAP configuration.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备配置方式
 */
public enum uSDKDeviceConfigModeConst {
    CONFIG_MODE_SMARTCONFIG,
    CONFIG_MODE_SOFTAP
}

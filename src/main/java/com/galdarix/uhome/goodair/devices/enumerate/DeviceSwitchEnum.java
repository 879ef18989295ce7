/*
 * Two-state switch; VirtualAirConditionDevice maps ON to RUNNING and any other value to STANDBY.
 */
package com.galdarix.uhome.goodair.devices.enumerate;

public enum DeviceSwitchEnum {
    ON,	 	 //打开
    OFF; // 关闭
}

/*
 * Device categories that the home list parsers assign to each device item.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

public enum HomeDeviceType {
    AirCondition,
    MagicPurifier,
    AirMagicCube,
    VirtualAirCondition;
}

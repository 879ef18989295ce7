/*
 * Humidity settings for AMC devices: two non-numeric settings, then levels 40 to 80 in steps of 5.
 */
package com.galdarix.uhome.goodair.devices.enumerate;

public enum AMCHumidityEnum {
    HUMIDITY_AU, // 自动湿度
    HUMIDITY_CO,
    HUMIDITY_40,
    HUMIDITY_45,
    HUMIDITY_50,
    HUMIDITY_55,
    HUMIDITY_60,
    HUMIDITY_65,
    HUMIDITY_70,
    HUMIDITY_75,
    HUMIDITY_80;
}

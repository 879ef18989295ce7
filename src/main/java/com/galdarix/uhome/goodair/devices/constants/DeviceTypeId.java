/*
 * Holds string constants that identify device types or models: some are 32- or 64-character hex
 * strings and some are model names.
 */
package com.galdarix.uhome.goodair.devices.constants;

/**
 * Holds constants only. VirtualAirConditionDevice.getTypeId returns the same value as
 * SPLIT_AIRCONDITION, but as its own literal, so changing the constant here does not change what
 * that method returns.
 */
public class DeviceTypeId {
    //分体空调
    public static final String SPLIT_AIRCONDITION = "00000000000000008080000000041410";

    //整体式空调
    public static final String PACKAGE_AIRCONDITION = "0000000000000000C040000000041410";

    //商用空调
    public static final String COMMERCIAL_AIRDEVICE = "KFR-26G/DYJ";

    //风管机
    public static final String WIND_PIPE_MACHINE_MODEL = "KFR-26G/DYJS";

    //桌面空气净化器
    public static final String DESKTOP_PURIFIER = "01c1200240008100c100000000000000";

    //空气净化器
    public static final String AIR_PURIFIER = "01c12002400081084040000000000000";

    //空气魔方
    public static final String AIR_MAGIC_CUBE = "111c120024000810330200118999990000000000000000000000000000000000";

    //魔方净化器
    public static final String MAGIC_PURIFIER = "111c120024000810210100118999960000000000000000000000000000000000";

    //分体空调218版本
    public static final String SPLIT_AIRCONDITION_V218 = "111c120024000810020200118000010000000000000000000000000000000000";

    //分体空调218 新逻辑
    public static final String SPLIT_AIRCONDITION_V218SNEW = "2008610800820324021200118009090000000000000000000000000000000040";

    //整体式空调218版本
    public static final String PACKAGE_AIRCONDITION_V218 = "111c120024000810030200118000010000000000000000000000000000000000";
}

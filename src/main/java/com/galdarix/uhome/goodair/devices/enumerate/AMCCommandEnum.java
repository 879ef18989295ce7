/*
 * Lists the kinds of command an AMC device can be sent.
 */
package com.galdarix.uhome.goodair.devices.enumerate;

public enum AMCCommandEnum {
    POWER,
    MODE,
    WIND,
    HUMIDITY,
    EXTRA_OPT_SLEEP,
    EXTRA_OPT_CHILD_LOCK,
    EXTRA_OPT_LIGHT  // 灯光选项

}

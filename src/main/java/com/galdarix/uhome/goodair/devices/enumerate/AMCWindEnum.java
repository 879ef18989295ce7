package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * Six speeds; MUTED is declared between MEDIUM and LOW, so order is not by speed.
 */
public enum AMCWindEnum {
    VERY_HIGH,	//超高风
    HIGH,	//高风
    MEDIUM,	//中风
    MUTED,	//静音风速
    LOW, 	//低风
    AUTOMATIC; //自动风速
}

package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * Same four speeds as ACWindEnum, but a distinct type, so the values don't mix.
 */
public enum AMPWindEnum {
    HIGH,	//高风速
    MEDIUM,//中风速
    LOW,   //低风速
    AUTOMATIC;	//自动风速

}

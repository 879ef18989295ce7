package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * NONE is an explicit value for having no mode, used instead of null.
 */
public enum AMPModeEnum {
    NONE,       //无模式
    SMART,		//智能
    SLEEP,	  //睡眠
    FAST_PURIFY;	 //快速净化

}

package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * Combined modes are single values, not flags that can be joined with other modes.
 */
public enum AMCModeEnum {

     SMART, //智能模式

     PURIFY,	//净化模式

     HUMIDIFY,	 //加湿模式

     PURIFY_HUMIDIFY,	//净化+加湿

     DEHUMIDIFY,		 //除湿模式

     PURIFY_DEHUMIDIFY,	//净化+除湿

     BLOWING;	 //送风模式

}

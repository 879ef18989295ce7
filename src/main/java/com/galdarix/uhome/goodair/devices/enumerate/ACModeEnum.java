package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * VirtualAirConditionDevice compares HEATING.name() with a command value, so names are part of
 * command text.
 */
public enum ACModeEnum {
    REFRIGERATE,   //制冷
    HEATING,    	 //制热
    DEHUMIDIFY, 	 //除湿
    BLOWING,	   	 //送风
    SMART,		   	 //智能
    ENERGY_SAVE,   //节能
    PMV;			     //体感温度

}

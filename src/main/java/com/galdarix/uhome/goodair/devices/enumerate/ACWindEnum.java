package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * Declared from highest speed down, with AUTOMATIC last; separate from the purifier speed enums.
 */
public enum ACWindEnum {
    HIGH,		//高
    MEDIUM,	//中
    LOW, 	  //低
    AUTOMATIC;  //自动

}

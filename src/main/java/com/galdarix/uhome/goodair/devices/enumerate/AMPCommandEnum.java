package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * Purifier commands: no temperature or humidity, and no UNKNOWN fallback.
 */
public enum AMPCommandEnum {

     POWER,			//开关
     MODE,			//模式
     WIND,			//风速
     EXTRA_OPT_HEALTH,		//健康阴离子
     EXTRA_OPT_CHILD_LOCK;	//童锁
}

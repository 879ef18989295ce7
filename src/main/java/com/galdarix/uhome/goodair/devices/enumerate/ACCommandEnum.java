package com.galdarix.uhome.goodair.devices.enumerate;

/**
 * VirtualAirConditionDevice compares name() with Command.getName(), so renaming a constant changes
 * which commands match.
 */
public enum ACCommandEnum {
    POWER,                  //开关空调
    GROUP_POWER,				//组开关
    MODE,
    WIND,					//风速
    TEMPERATURE,			//空调温度
    GROUP_TEMPERATURE,		//组温度
    EXTRA_OPT_TBEXHAUST,	//上下排风
    EXTRA_OPT_LREXHAUST,	//左右排风
    EXTRA_OPT_HEATING,		//电辅热
    EXTRA_OPT_HEALTH,		//健康阴离子
    EXTRA_OPT_ELOCK,		//童锁
    EXTRA_OPT_MOVING,		//防直吹
    EXTRA_OPT_CLEAN,		//智能除菌
    EXTRA_OPT_HUMIDIFY,		//加湿/除湿
    EXTRA_OPT_NEW_WIND,		//新风
    EXTRA_OPT_10_HEATING, 	//10度辅热
    EXTRA_OPT_PURIFY,      //等离子净化
    UNKNOWN
}

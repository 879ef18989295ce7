/*
 * Enumerates device kinds, each carrying a display label that getValue returns, while getInstance
 * converts a constant name into its constant.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备种类. Constants have the same names as base.api.DeviceType, because getInstance converts by
 * name.
 */
public enum uSDKDeviceTypeConst {
	/**
	 * ALL_TYPE is an ordinary constant here; getInstance returns it only for its exact name.
	 */
	ALL_TYPE("所有"),
	FRIDGE("冰箱"),
	SPLIT_AIRCONDITION("分体空调"),
	PACKAGE_AIRCONDITION("柜机空调"),
	PULSATOR_WASHING_MACHINE("波轮洗衣机"),
	DRUM_WASHING_MACHINE("滚筒洗衣机"),
	WATER_HEATER("电热水器"),
	MICRO_WAVE_OVEN("微波炉"),
	WINE_CABINET("酒柜"),
	RANGE_HOOD("油烟机"),
	DISH_WASHING_MACHINE("洗碗机"),
	DISINFECTION_CABINET("消毒柜"),
	RESERVE("保留"),
	COMMERCIAL_AIRCONDITION("商用空调"),
	TV("电视"),
	HOME_ENTERTAINMENT_EQUIPMENT("娱乐设备"),
	LIGHTING("灯光照明"),
	SECURITY_EQUIPMENT("安全防范"),
	VIDEO_SURVEILLANCE("视频监控"),
	SENSOR("传感器"),
	SMART_HOME("智能家居"),
	MEDICAL_CARE("医疗保健"),
	REFRIDGERATOR("冷柜"),
	MEDICAL_CABINET("医用柜"),
	GAS_WATER_HEATER("燃气热水器"),
	HEATING_FURNACE("采暖炉"),
	STEAM_BOX("蒸箱"),
	COFFEE_MAKER("咖啡机"),
	WATER_MACHINE("饮水机"),
	COOKING("灶具"),
	OVEN("烤箱"),
	ROUTING_MODULE("路由模块"),
	CONTROL_TERMINAL("控制终端"),
	WATER_PURIFIER("净水机"),
	SOLAR_WATER_HEATER("太阳能热水器"),
	HEAT_PUMP("热泵"),
	SMART_ROUTER("智能路由器"),
	AIR_PURIFIER("空气净化器"),
	AIR_CUBE("空气魔方"),
	UNKNOWN("未知");

	/**
	 * The label is for display only; getInstance never matches against it, so passing a label
	 * string such as the FRIDGE label falls back to UNKNOWN.
	 */
	private final String content;

	uSDKDeviceTypeConst(String content) {
		this.content = content;
	}

	/**
	 * A null or unknown name falls back to UNKNOWN instead of throwing.
	 */
	public static uSDKDeviceTypeConst getInstance(String name) {
		try {
			// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
			// for null, and catching Exception covers both; for example getInstance("FRIDGE")
			// gives FRIDGE, while getInstance("fridge") gives UNKNOWN because the match is
			// case-sensitive.
			return valueOf(name);
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

	public String getValue() {
		return content;
	}
}

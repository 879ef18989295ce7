/*
 * Each constant carries its type code as two upper-case hex digits, running 00 to 26 in
 * declaration order, with UNKNOWN as FF.
 */
package com.galdarix.uhome.base.api;

/**
 * Device category; the names match usdk.api.uSDKDeviceTypeConst. The code is the two-character
 * hex type code.
 */
public enum DeviceType {
    ALL_TYPE("00"),
    FRIDGE("01"),
    SPLIT_AIRCONDITION("02"),
    PACKAGE_AIRCONDITION("03"),
    PULSATOR_WASHING_MACHINE("04"),
    DRUM_WASHING_MACHINE("05"),
    WATER_HEATER("06"),
    MICRO_WAVE_OVEN("07"),
    WINE_CABINET("08"),
    RANGE_HOOD("09"),
    DISH_WASHING_MACHINE("0A"),
    DISINFECTION_CABINET("0B"),
    RESERVE("0C"),
    COMMERCIAL_AIRCONDITION("0D"),
    TV("0E"),
    HOME_ENTERTAINMENT_EQUIPMENT("0F"),
    LIGHTING("10"),
    SECURITY_EQUIPMENT("11"),
    VIDEO_SURVEILLANCE("12"),
    SENSOR("13"),
    SMART_HOME("14"),
    MEDICAL_CARE("15"),
    REFRIDGERATOR("16"),
    MEDICAL_CABINET("17"),
    GAS_WATER_HEATER("18"),
    HEATING_FURNACE("19"),
    STEAM_BOX("1A"),
    COFFEE_MAKER("1B"),
    WATER_MACHINE("1C"),
    COOKING("1D"),
    OVEN("1E"),
    ROUTING_MODULE("1F"),
    CONTROL_TERMINAL("20"),
    WATER_PURIFIER("21"),
    SOLAR_WATER_HEATER("22"),
    HEAT_PUMP("23"),
    SMART_ROUTER("24"),
    AIR_PURIFIER("25"),
    AIR_CUBE("26"),
    /**
     * The value BaseControlDevice holds until a type text is parsed.
     */
    UNKNOWN("FF");

    /**
     * Fixed per constant and returned unchanged by getCode.
     */
    private final String code;

    DeviceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

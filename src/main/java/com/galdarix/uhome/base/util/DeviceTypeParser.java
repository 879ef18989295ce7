package com.galdarix.uhome.base.util;

import com.galdarix.uhome.base.api.DeviceType;

/**
 * Reads a device type name such as "AIR_PURIFIER"; any other text gives UNKNOWN.
 */
public class DeviceTypeParser {

    public static class Result {
        public DeviceType deviceType = DeviceType.UNKNOWN;

        public int subType;

        public int middleType;
    }

    public static Result parse(String name) {
        Result result = new Result();
        if (name == null) {
            return result;
        }
        for (DeviceType type : DeviceType.values()) {
            if (type.name().equalsIgnoreCase(name.trim())) {
                result.deviceType = type;
            }
        }
        return result;
    }
}

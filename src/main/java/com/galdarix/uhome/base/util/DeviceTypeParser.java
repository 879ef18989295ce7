package com.galdarix.uhome.base.util;

import com.galdarix.uhome.base.api.DeviceType;

/**
 * Reads a device type name such as "AIR_PURIFIER", or a device's type id: there, the two hex
 * digits at 16 give the type code (DeviceType.getCode(), e.g. "02" in the air conditioners' ids),
 * the next two the sub type and the two after them the middle type. Any other text gives UNKNOWN.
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
        boolean typeId = name.matches("[0-9a-fA-F]{22,}");
        String code = typeId ? name.substring(16, 18).toUpperCase() : null;
        for (DeviceType type : DeviceType.values()) {
            if (type.name().equalsIgnoreCase(name.trim()) || type.getCode().equals(code)) {
                result.deviceType = type;
            }
        }
        if (typeId) {
            result.subType = Integer.parseInt(name.substring(18, 20), 16);
            result.middleType = Integer.parseInt(name.substring(20, 22), 16);
        }
        return result;
    }
}

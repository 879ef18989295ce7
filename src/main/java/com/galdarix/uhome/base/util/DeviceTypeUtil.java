package com.galdarix.uhome.base.util;

import com.galdarix.uhome.base.api.DeviceType;

public class DeviceTypeUtil {

    /**
     * Complex devices carry sub devices: the commercial air conditioner of sub type 2.
     */
    public static boolean isComplexDevice(String code, int subType) {
        return DeviceType.COMMERCIAL_AIRCONDITION.getCode().equals(code) && subType == 2;
    }
}

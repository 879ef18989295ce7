package com.galdarix.uhome.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Type ids of the devices the last configuration was started for.
 */
public class TypeIdUtils {

    private static volatile List<String> typeIds = new ArrayList<String>();

    public static void save(List<String> ids) {
        typeIds = new ArrayList<String>(ids);
    }
}

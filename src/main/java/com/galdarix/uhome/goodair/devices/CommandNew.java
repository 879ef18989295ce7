/*
 * Translates a parameter into an attribute map for a given AirConditionDevice.
 */
package com.galdarix.uhome.goodair.devices;

import java.util.Map;

public interface CommandNew {
    Map<String, String> parseCommand(AirConditionDevice airConditionDevice, Object param);
}

package com.galdarix.uhome.control.base.device;

/**
 * Network quality level of a device, from the corrected signal strength.
 */
public enum DeviceStatus {
    WEAK,
    MIDDLE,
    GOOD,
    STRONG
}

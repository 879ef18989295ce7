/*
 * Minimal name/value pair that AirDevice subclasses translate into attribute maps.
 */
package com.galdarix.uhome.goodair.devices;

/**
 * 命令接口类
 */

public interface Command {

    public String getName();

    public String getValue();
}

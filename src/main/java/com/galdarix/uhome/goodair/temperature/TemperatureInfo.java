package com.galdarix.uhome.goodair.temperature;

/**
 * Holds the temperature unit used by a device.
 */
public class TemperatureInfo {
    enum Type {
        CELSIUS,
        FAHRENHEIT
    }

    /**
     * Null until setType is called, so a fresh instance has no unit.
     */
    private Type mType;

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }
}

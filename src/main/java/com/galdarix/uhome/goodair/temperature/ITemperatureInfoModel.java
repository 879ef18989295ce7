package com.galdarix.uhome.goodair.temperature;

/**
 * Source and store of a device's temperature unit, used by the presenter.
 */
public interface ITemperatureInfoModel {
    /**
     * Get the current TemperatureInfo.
     */
    TemperatureInfo getTemperatureInfo();

    /**
     * Save the TemperatureInfo to the device.
     *
     * @param info the TemperatureInfo which will overwrite the current TemperatureInfo of the device.
     */
    void setTemperatureInfo(TemperatureInfo info);
}

package com.galdarix.uhome.goodair.bean;

import com.galdarix.uhome.goodair.utils.TemperatureUtil;

/**
 * A point of a sleep curve: its time and temperature. The temperature it is made with is in °C;
 * getSSTemperature gives that value and getHSTemperature the same in °F.
 */
public class Temperature {

    private final String time;
    private final int ssTemperature;
    private int temperature;

    public Temperature(String time, int temperature) {
        this.time = time;
        this.ssTemperature = temperature;
        this.temperature = temperature;
    }

    public String getTime() {
        return time;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getSSTemperature() {
        return ssTemperature;
    }

    public int getHSTemperature() {
        return TemperatureUtil.celsiusToFahrenheit(false, ssTemperature);
    }
}

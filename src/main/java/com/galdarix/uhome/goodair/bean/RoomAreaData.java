package com.galdarix.uhome.goodair.bean;

import com.galdarix.uhome.goodair.devices.enumerate.AirQualityEnum;

/**
 * The air of a room: temperature, humidity, PM2.5, formaldehyde, VOC and the air quality.
 */
public class RoomAreaData {

    private int temperature;
    private int humidity;
    private int pm25;
    private float ch2o;
    private float voc;
    private AirQualityEnum airQuality = AirQualityEnum.NONE;

    public RoomAreaData() {
    }

    public RoomAreaData(int temperature, int humidity, int pm25, float ch2o, float voc, AirQualityEnum airQuality) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.pm25 = pm25;
        this.ch2o = ch2o;
        this.voc = voc;
        this.airQuality = airQuality;
    }
}

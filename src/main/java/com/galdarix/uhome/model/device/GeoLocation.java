/*
 * Holds longitude and latitude as boxed Doubles plus a city code string, used as the location in
 * DeviceDescriptor.
 */
package com.galdarix.uhome.model.device;

/**
 * 地理位置
 */
public class GeoLocation {
    /**
     * A boxed Double lets a missing coordinate stay null instead of 0.0, which would be a real
     * position; unbox only after a null check.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "longitude")
    private Double longitude;
    @com.alibaba.fastjson.annotation.JSONField(name = "latitude")
    private Double latitude;
    @com.alibaba.fastjson.annotation.JSONField(name = "cityCode")
    private String cityCode;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getCityCode() {
        return cityCode;
    }
}

/*
 * Holds longitude and latitude as strings bound to matching JSON keys; they are never parsed here,
 * so malformed numbers pass through unchanged.
 */
package com.galdarix.uhome.model;

public class Location2 {
    @com.alibaba.fastjson.annotation.JSONField(name = "longitude")
    private String longitude;
    @com.alibaba.fastjson.annotation.JSONField(name = "latitude")
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}

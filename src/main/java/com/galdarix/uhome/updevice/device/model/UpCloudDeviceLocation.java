/*
 * Mutable holder of a device's cloud longitude, latitude and city code, all kept as strings rather
 * than numbers.
 */
package com.galdarix.uhome.updevice.device.model;

/**
 * Cloud-side location of a device: coordinates and city code.
 */
public class UpCloudDeviceLocation {

    /**
     * The empty defaults never survive: the one constructor assigns all three fields, so a null
     * argument stays null.
     */
    private String longitude = "";
    private String latitude = "";
    private String cityCode = "";

    public UpCloudDeviceLocation(String longitude, String latitude, String cityCode) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityCode = cityCode;
    }

    public String getLongitude() {
        return longitude;
    }
    public String getLatitude() {
        return latitude;
    }
    public String getCityCode() {
        return cityCode;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public String toString() {
        // toString prints the label UpDeviceLocation rather than the class name, so searching logs
        // needs that label.
        return "UpDeviceLocation [ longitude = " + longitude + ", latitude = " + latitude + ", cityCode = " + cityCode + " ]";
    }
}

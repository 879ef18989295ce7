/*
 * Holds a device address that fastjson maps to and from JSON through the JSONField name on each
 * field. Every field is a String with a matching getter and setter and no validation, so any of
 * them may be null when its key is absent from the JSON.
 */
package com.galdarix.uhome.model;

public class Address2 {
    /**
     * cityCode is kept as a String, so leading zeros or non-numeric codes survive the JSON round
     * trip unchanged.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "cityCode")
    private String cityCode;
    @com.alibaba.fastjson.annotation.JSONField(name = "cityName")
    private String cityName;
    /**
     * The JSON key cityEName is matched exactly as the annotation spells it, so renaming the Java
     * field leaves the JSON mapping intact.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "cityEName")
    private String cityEName;
    @com.alibaba.fastjson.annotation.JSONField(name = "districtName")
    private String districtName;
    @com.alibaba.fastjson.annotation.JSONField(name = "provinceName")
    private String provinceName;
    @com.alibaba.fastjson.annotation.JSONField(name = "countryName")
    private String countryName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityEName() {
        return cityEName;
    }

    public void setCityEName(String cityEName) {
        this.cityEName = cityEName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}

package com.galdarix.uhome.model;

/**
 * Names and code are plain strings set independently; nothing checks that the city belongs to the
 * province or country.
 */
public class Address2 {
    /**
     * cityCode is a String, so leading zeros are kept and it should be compared as text.
     */
    @c.e.a.b.a.b_2(b = "cityCode")
    private String cityCode;
    @c.e.a.b.a.b_2(b = "cityName")
    private String cityName;
    @c.e.a.b.a.b_2(b = "cityEName")
    private String cityEName;
    @c.e.a.b.a.b_2(b = "districtName")
    private String districtName;
    @c.e.a.b.a.b_2(b = "provinceName")
    private String provinceName;
    @c.e.a.b.a.b_2(b = "countryName")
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

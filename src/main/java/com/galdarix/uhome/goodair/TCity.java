/*
 * Holds one TCITY row as thirteen fields: a Long id and twelve strings, set all at once by the
 * full constructor or one by one through setters. Nothing is validated or converted: coordinates
 * stay as text and any field may be null. Because the constructor takes twelve String arguments in
 * a row, swapping two still compiles but stores values in the wrong fields.
 */
package com.galdarix.uhome.goodair;

/**
 * Entity mapped to table "TCITY": one city with its district, province and country.
 */
public class TCity {

    /**
     * Boxed, so null can stand for a row that has no id yet.
     */
    private Long id;
    /**
     * Kept as a string, so an id with leading zeros is stored exactly as written.
     */
    private String areaid;
    private String nameen;
    private String namecn;
    private String districten;
    private String districtcn;
    private String proven;
    private String provcn;
    private String counen;
    private String country;
    /**
     * The one field in snake_case; its accessors keep the underscore, as getStation_type and
     * setStation_type.
     */
    private String station_type;
    /**
     * Longitude comes before latitude here and in the constructor, so callers must pass the
     * longitude first.
     */
    private String longitude;
    private String latitude;

    public TCity() {
    }

    /**
     * Thirteen arguments in field order, from id to latitude; only the first has a distinct type.
     */
    public TCity(Long id, String areaid, String nameen, String namecn, String districten, String districtcn, String proven, String provcn, String counen, String country, String station_type, String longitude, String latitude) {
        this.id = id;
        this.areaid = areaid;
        this.nameen = nameen;
        this.namecn = namecn;
        this.districten = districten;
        this.districtcn = districtcn;
        this.proven = proven;
        this.provcn = provcn;
        this.counen = counen;
        this.country = country;
        this.station_type = station_type;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

    public String getNamecn() {
        return namecn;
    }

    public void setNamecn(String namecn) {
        this.namecn = namecn;
    }

    public String getDistricten() {
        return districten;
    }

    public void setDistricten(String districten) {
        this.districten = districten;
    }

    public String getDistrictcn() {
        return districtcn;
    }

    public void setDistrictcn(String districtcn) {
        this.districtcn = districtcn;
    }

    public String getProven() {
        return proven;
    }

    public void setProven(String proven) {
        this.proven = proven;
    }

    public String getProvcn() {
        return provcn;
    }

    public void setProvcn(String provcn) {
        this.provcn = provcn;
    }

    public String getCounen() {
        return counen;
    }

    public void setCounen(String counen) {
        this.counen = counen;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStation_type() {
        return station_type;
    }

    public void setStation_type(String station_type) {
        this.station_type = station_type;
    }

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

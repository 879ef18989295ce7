/*
 * Plain holder for one GEO_FENCE_SCENE row: coordinates and address kept as strings, two on/off
 * flags, and the scene, user and noteBackLeaveType values. Every field is a boxed type or a
 * String, so any of them can be null, and GeoFenceSceneDao stores such fields as SQL NULL. The
 * full constructor takes its arguments in the table's column order, which lets the DAO build an
 * object straight from a cursor row.
 */
package com.galdarix.uhome.goodair;

/**
 * Entity mapped to table "GEO_FENCE_SCENE": a leave-home or back-home scene: the fence centre and whether it is on.
 */
public class GeoFenceScene {

    private Long id;
    /**
     * Latitude and longitude are held as text, so any parsing into numbers is left to the caller.
     */
    private String lat;
    private String lon;
    private String address;
    /**
     * openState and defaultState are stored as 1 or 0; null is kept as NULL, so unset stays
     * distinct from false.
     */
    private Boolean openState;
    private Boolean defaultState;
    private String senceId;
    private String userId;
    private Integer noteBackLeaveType;

    public GeoFenceScene() {
    }

    /**
     * Argument order must match the column order GeoFenceSceneDao.readEntity passes; swapping two
     * String arguments compiles but fills the wrong fields.
     */
    public GeoFenceScene(Long id, String lat, String lon, String address, Boolean openState, Boolean defaultState, String senceId, String userId, Integer noteBackLeaveType) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.openState = openState;
        this.defaultState = defaultState;
        this.senceId = senceId;
        this.userId = userId;
        this.noteBackLeaveType = noteBackLeaveType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getOpenState() {
        return openState;
    }

    public void setOpenState(Boolean openState) {
        this.openState = openState;
    }

    public Boolean getDefaultState() {
        return defaultState;
    }

    public void setDefaultState(Boolean defaultState) {
        this.defaultState = defaultState;
    }

    public String getSenceId() {
        return senceId;
    }

    public void setSenceId(String senceId) {
        this.senceId = senceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getNoteBackLeaveType() {
        return noteBackLeaveType;
    }

    public void setNoteBackLeaveType(Integer noteBackLeaveType) {
        this.noteBackLeaveType = noteBackLeaveType;
    }
}

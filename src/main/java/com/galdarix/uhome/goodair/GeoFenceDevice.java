/*
 * Plain data holder for one GEO_FENCE_DEVICE row, with a getter and setter for each of its seven
 * fields and a full constructor to build a row in one call.
 */
package com.galdarix.uhome.goodair;

/**
 * Entity mapped to table "GEO_FENCE_DEVICE": a device and the command it runs when its user leaves or comes home.
 */
public class GeoFenceDevice {

    /**
     * Boxed types, here and for noteBackLeaveType, let a field be null where a primitive would
     * fall back to zero.
     */
    private Long id;
    private String mac;
    private String userId;
    private String senceId;
    private String wifiType;
    private String command;
    private Integer noteBackLeaveType;

    public GeoFenceDevice() {
    }

    /**
     * Takes every field in declaration order, starting with the id; pass null for an id that has
     * not been assigned yet.
     */
    public GeoFenceDevice(Long id, String mac, String userId, String senceId, String wifiType, String command, Integer noteBackLeaveType) {
        this.id = id;
        this.mac = mac;
        this.userId = userId;
        this.senceId = senceId;
        this.wifiType = wifiType;
        this.command = command;
        this.noteBackLeaveType = noteBackLeaveType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSenceId() {
        return senceId;
    }

    public void setSenceId(String senceId) {
        this.senceId = senceId;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * May return null, since the field is an Integer; unboxing it into an int without a check
     * throws NullPointerException.
     */
    public Integer getNoteBackLeaveType() {
        return noteBackLeaveType;
    }

    public void setNoteBackLeaveType(Integer noteBackLeaveType) {
        this.noteBackLeaveType = noteBackLeaveType;
    }
}

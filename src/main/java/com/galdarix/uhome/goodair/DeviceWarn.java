/*
 * Plain data holder for one DEVICE_WARN row, read and written by DeviceWarnDao through its
 * getters, setters and full constructor.
 */
package com.galdarix.uhome.goodair;

/**
 * Entity mapped to table "DEVICE_WARN": a device alarm already recorded for a user.
 */
public class DeviceWarn {

    /**
     * Boxed, so null can mean the row has no key yet; DeviceWarnDao fills it from the new row id
     * after an insert.
     */
    private Long id;
    private String warnString;
    private String warnTime;
    private String deviceMac;
    private String userId;

    public DeviceWarn() {
    }

    /**
     * The argument order matches the column order DeviceWarnDao.readEntity reads: id, warn string,
     * time, device MAC, user id.
     */
    public DeviceWarn(Long id, String warnString, String warnTime, String deviceMac, String userId) {
        this.id = id;
        this.warnString = warnString;
        this.warnTime = warnTime;
        this.deviceMac = deviceMac;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWarnString() {
        return warnString;
    }

    public void setWarnString(String warnString) {
        this.warnString = warnString;
    }

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

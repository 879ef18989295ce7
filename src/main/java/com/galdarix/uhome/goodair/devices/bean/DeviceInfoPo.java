/*
 * Describes one device as held in a room's device list: identity strings, owner and city, filter
 * state, a timing flag, and wrapper objects for attributes, baseboard, location, status, type and
 * version. It is a plain holder; each getter returns exactly what its setter stored, with no
 * copying or checks, and the class never sets a field by itself. Instances sit inside
 * RoomDeviceResultList, which sits inside ClassDevInfoPo and then RefreshDeviceListResult.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class DeviceInfoPo implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the fields stay compatible; changing it
     * makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = -7388608942324884172L;
    private DeviceAttribute attrs;
    private BaseboardVersion baseboard;
    private String cityId;
    /**
     * Held as a raw string alongside the structured type field; nothing in this class keeps the
     * two in step.
     */
    private String devType;
    private String filterState;
    private String id;
    private DeviceLocation location;
    private String mac;
    private String name;
    private DeviceStatus status;
    /**
     * Primitive, so it reads false when never set rather than null.
     */
    private boolean taskTimingStart;
    private DeviceType type;
    private String userId;
    private DeviceVersion version;

    public DeviceAttribute getAttrs() {
        return attrs;
    }

    public BaseboardVersion getBaseboard() {
        return baseboard;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDevType() {
        return devType;
    }

    public String getFilterState() {
        return filterState;
    }

    public String getId() {
        return id;
    }

    public DeviceLocation getLocation() {
        return location;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public DeviceType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public DeviceVersion getVersion() {
        return version;
    }

    public boolean isTaskTimingStart() {
        return taskTimingStart;
    }

    public void setAttrs(DeviceAttribute attrs) {
        this.attrs = attrs;
    }

    public void setBaseboard(BaseboardVersion baseboard) {
        this.baseboard = baseboard;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setFilterState(String filterState) {
        this.filterState = filterState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(DeviceLocation location) {
        this.location = location;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    public void setTaskTimingStart(boolean taskTimingStart) {
        this.taskTimingStart = taskTimingStart;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(DeviceVersion version) {
        this.version = version;
    }
}

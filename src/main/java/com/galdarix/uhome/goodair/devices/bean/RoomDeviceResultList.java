/*
 * Represents one room within a ClassDevInfoPo, by id and name, with the DeviceInfoPo entries
 * placed in it.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;
import java.util.List;

public class RoomDeviceResultList implements Serializable {
    private static final long serialVersionUID = -6801412357437046146L;

    /**
     * Null until set; the same list reference is stored and returned, so edits by either side are
     * shared.
     */
    private List<DeviceInfoPo> deviceList;
    private String id;
    private String name;

    public List<DeviceInfoPo> getDeviceList() {
        return deviceList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDeviceList(List<DeviceInfoPo> deviceList) {
        this.deviceList = deviceList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Groups a city identifier with a list of RoomDeviceResultList entries, forming the middle level
 * between RefreshDeviceListResult and the per-room device lists.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;
import java.util.List;

public class ClassDevInfoPo implements Serializable {
    private static final long serialVersionUID = -4025055404573968449L;
    private String cityId;
    /**
     * Null until set; the setter keeps the caller's list itself, so later edits to that list show
     * through the getter.
     */
    private List<RoomDeviceResultList> roomDeviceResultList;

    public String getCityId() {
        return cityId;
    }

    public List<RoomDeviceResultList> getRoomDeviceResultList() {
        return roomDeviceResultList;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setRoomDeviceResultList(List<RoomDeviceResultList> roomDeviceResultList) {
        this.roomDeviceResultList = roomDeviceResultList;
    }
}

/*
 * Pairs a room's ClassInfo with the UpDevice list shown under it. Both fields are plain
 * references, null until set, and the setter keeps the given list itself rather than a copy.
 */
package com.galdarix.uhome.goodair.ui.smartscene.bean;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

/**
 * One room with the air conditioners that can join a geofence scene.
 */
public class EditGeofenceRoom {
    private ClassInfo classInfo;
    private List<UpDevice> deviceList;

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public List<UpDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<UpDevice> deviceList) {
        this.deviceList = deviceList;
    }
}

/*
 * Pairs a room name and city identifier with a ClassInfo object and a list of UpDevice objects,
 * using plain m-prefixed fields behind bean accessors.
 */
package com.galdarix.uhome.goodair.devices.bean;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.io.Serializable;
import java.util.List;

public class DeviceRoom implements Serializable {

    private static final long serialVersionUID = 2494268891585667145L;
    private String mCityId;
    private ClassInfo mClassInfo;
    /**
     * Stored and returned as the same reference, with no copy, so callers share one list; it stays
     * null until setDeviceList runs.
     */
    private List<UpDevice> mDeviceList;
    private String mName;

    public String getCityId() {
        return mCityId;
    }

    public ClassInfo getClassInfo() {
        return mClassInfo;
    }

    public List<UpDevice> getDeviceList() {
        return mDeviceList;
    }

    public String getName() {
        return mName;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public void setClassInfo(ClassInfo classInfo) {
        mClassInfo = classInfo;
    }

    public void setDeviceList(List<UpDevice> deviceList) {
        mDeviceList = deviceList;
    }

    public void setName(String name) {
        mName = name;
    }
}

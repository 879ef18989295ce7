/*
 * Groups a room's device items with its display data: class info, expand flags, environment
 * readings stored as strings, the city and the temperature unit. The device list and the MAC list
 * are each created once and returned as they are, so callers change them in place. addDeviceItem
 * appends without checking for duplicates.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomItem extends AbstractItem {

    private ClassInfo mClassInfo;
    private List<DeviceItem> mDeviceItemList = new ArrayList<>();
    private boolean mIsShowDeviceList;
    private boolean mIsShowChildrenList;
    private String mTemperature;
    private String mHumidity;
    private String mPM25;
    private boolean mCanGroup;
    /**
     * There is no setter, so this list is filled through the one returned by getDeviceMacs.
     */
    private List<String> mDeviceMacs = new ArrayList<>();
    private String mCityId;
    /**
     * Stays Celsius until setTemperatureType is called.
     */
    private TemperatureType mTemperatureType = TemperatureType.Celsius;

    public void addDeviceItem(DeviceItem deviceItem) {
        mDeviceItemList.add(deviceItem);
    }

    public ClassInfo getClassInfo() {
        return mClassInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.mClassInfo = classInfo;
    }

    /**
     * Returns the list itself, not a copy, so callers' changes are seen here too.
     */
    public List<DeviceItem> getDeviceItemList() {
        return mDeviceItemList;
    }

    public boolean isShowDeviceList() {
        return mIsShowDeviceList;
    }

    public void setShowDeviceList(boolean showDeviceList) {
        this.mIsShowDeviceList = showDeviceList;
    }

    public boolean isShowChildrenList() {
        return mIsShowChildrenList;
    }

    public void setShowChildrenList(boolean showChildrenList) {
        this.mIsShowChildrenList = showChildrenList;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    public String getmHumidity() {
        return mHumidity;
    }

    public void setmHumidity(String humidity) {
        this.mHumidity = humidity;
    }

    public String getmPM25() {
        return mPM25;
    }

    public void setmPM25(String PM25) {
        this.mPM25 = PM25;
    }

    public boolean isCanGroup() {
        return mCanGroup;
    }

    public void setCanGroup(boolean canGroup) {
        this.mCanGroup = canGroup;
    }

    public List<String> getDeviceMacs() {
        return mDeviceMacs;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public TemperatureType getTemperatureType() {
        return mTemperatureType;
    }

    public void setTemperatureType(TemperatureType temperatureType) {
        this.mTemperatureType = temperatureType;
    }
}

/*
 * Wraps a device-list response as a list of DevicesInfoBean entries read from the deviceinfos key,
 * plus BaseResult's code and info.
 */
package com.galdarix.uhome.goodair.devices.bean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.goodair.data.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

public class DevicesInfoListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -2480405901632424935L;

    @SerializedName("deviceinfos")
    private List<DevicesInfoBean> deviceinfos;

    public List<DevicesInfoBean> getDeviceinfos() {
        return deviceinfos;
    }

    public void setDeviceinfos(List<DevicesInfoBean> deviceinfos) {
        this.deviceinfos = deviceinfos;
    }

    /**
     * Appends the inherited retCode and retInfo after the list, quoted, so a null code prints as
     * retCode='null'.
     */
    @Override
    public String toString() {
        return "DevicesInfoListResult{" +
                "deviceinfos=" + deviceinfos +
                ", retCode='" + getRetCode() + '\'' +
                ", retInfo='" + getRetInfo() + '\'' +
                '}';
    }
}

/*
 * Holds three type strings for a device, bound to the mainType, deviceType and typeId JSON keys
 * and reached through DeviceDetail.getTypeInfo. No field is checked, so each is null when its key
 * is missing.
 */
package com.galdarix.uhome.model;

public class TypeInfo {
    @com.alibaba.fastjson.annotation.JSONField(name = "mainType")
    private String mainType;
    @com.alibaba.fastjson.annotation.JSONField(name = "deviceType")
    private String deviceType;
    @com.alibaba.fastjson.annotation.JSONField(name = "typeId")
    private String typeId;

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}

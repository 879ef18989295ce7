/*
 * Holds a device version record, attached to DeviceInfo as deviceVersion, with the device id,
 * device type, wifi type, base property, module set and geographic location.
 */
package com.galdarix.uhome.model.device;

import java.util.Set;

/**
 * 对应「设备版本」（deviceVersion）
 */
public class DeviceDescriptor {

    @com.alibaba.fastjson.annotation.JSONField(name = "deviceId")
    private String deviceId;

    /**
     * The JSON key is spelled basePropertiy and fastjson matches only the annotation name, so
     * making it match the field name would stop binding to that key.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "basePropertiy")
    private DeviceProperty baseProperty;

    @com.alibaba.fastjson.annotation.JSONField(name = "deviceType")
    private String deviceType;

    /**
     * Modules go into a Set, so callers should not rely on JSON order; ModuleDetail defines no
     * equals or hashCode, so equal-looking modules are kept as distinct objects.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "modules")
    private Set<ModuleDetail> modules;

    @com.alibaba.fastjson.annotation.JSONField(name = "location")
    private GeoLocation location;

    @com.alibaba.fastjson.annotation.JSONField(name = "wifiType")
    private String wifiType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setBaseProperty(DeviceProperty baseProperty) {
        this.baseProperty = baseProperty;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModules(Set<ModuleDetail> modules) {
        this.modules = modules;
    }

    public Set<ModuleDetail> getModules() {
        return modules;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceProperty getBaseProperty() {
        return baseProperty;
    }

    public GeoLocation getLocation() {
        return location;
    }
}

/*
 * Holds one device record as fastjson reads it: name and id strings plus nested objects for
 * attributes, type, modules, coordinates and address. Each nested type is another model class in
 * this package, so a JSON device object is mapped into this whole tree in one parse. Accessors
 * return the stored references directly, so a caller that changes a returned array or object
 * changes this instance too.
 */
package com.galdarix.uhome.model;

public class DeviceDetail {
    @com.alibaba.fastjson.annotation.JSONField(name = "name")
    private String name;
    @com.alibaba.fastjson.annotation.JSONField(name = "id")
    private String id;
    @com.alibaba.fastjson.annotation.JSONField(name = "attrs")
    private DeviceAttrs attrs;
    @com.alibaba.fastjson.annotation.JSONField(name = "typeInfo")
    private TypeInfo typeInfo;
    /**
     * Null when the JSON lacks the deviceModules key; lookups by moduleId or moduleType must scan
     * the array.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "deviceModules")
    private DeviceModule[] deviceModules;
    @com.alibaba.fastjson.annotation.JSONField(name = "location")
    private Location2 location;
    @com.alibaba.fastjson.annotation.JSONField(name = "address")
    private Address2 address;
    /**
     * Defaults to false rather than null, so a record without a status key reads as false;
     * setStatus(null) can still make getStatus return null, so callers should check before
     * unboxing.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "status")
    private Boolean status = false;

    public String getId() {
        return id;
    }

    public void setAddress(Address2 address) {
        this.address = address;
    }

    public void setAttrs(DeviceAttrs attrs) {
        this.attrs = attrs;
    }



    public void setLocation(Location2 location) {
        this.location = location;
    }

    public void setTypeInfo(TypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceModules(DeviceModule[] deviceModules) {
        this.deviceModules = deviceModules;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceAttrs getAttrs() {
        return attrs;
    }

    public TypeInfo getTypeInfo() {
        return typeInfo;
    }

    public DeviceModule[] getDeviceModules() {
        return deviceModules;
    }

    public Location2 getLocation() {
        return location;
    }

    public Address2 getAddress() {
        return address;
    }

    public Boolean getStatus() {
        return status;
    }
}

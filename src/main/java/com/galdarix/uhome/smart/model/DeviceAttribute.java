package com.galdarix.uhome.smart.model;

/**
 * Name/value pair of a virtual device: an attribute, an alarm or an operation argument.
 */
public class DeviceAttribute {
    private String name;
    private String value;

    public DeviceAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DeviceAttribute{name=" + name + ", value=" + value + '}';
    }
}

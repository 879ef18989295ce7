/*
 * Holds one name/value pair from the attrs list of a DeviceAttrNotify. It has no setters, so only
 * JSON parsing by the JsonField names fills it.
 */
package com.galdarix.uhome.control.base.json;

import app.sdk.core.json.annotation.JsonField;

/**
 * One name/value entry of a device attribute notify.
 */
public class Attr {
    @JsonField(name = "name")
    private String name;

    @JsonField(name = "value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Attr{name=" + name + ", value=" + value + '}';
    }
}

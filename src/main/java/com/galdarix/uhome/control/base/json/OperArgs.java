/*
 * One name/value argument placed in DeviceOperReq's args list. Unlike Alarm and Attr, it has
 * setters, because the app builds it before sending.
 */
package com.galdarix.uhome.control.base.json;

import app.sdk.core.json.annotation.JsonField;

/**
 * One name/value argument of a device operation request.
 */
public class OperArgs {
    @JsonField(name = "name")
    private String name;

    @JsonField(name = "value")
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Used when DeviceOperReq.toString prints its args list.
        return "OperArgs{name=" + name + ", value=" + value + '}';
    }
}

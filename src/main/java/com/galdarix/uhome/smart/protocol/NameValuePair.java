/*
 * Holds one string name and string value that fastjson maps to and from the JSON keys name and
 * value; DeviceOpNotify keeps a list of these as its op arguments.
 */
package com.galdarix.uhome.smart.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class NameValuePair {
    @JSONField(name = "name")
    private String name;

    @JSONField(name = "value")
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

    /**
     * Prints in the form Pair{name=mode, value=auto}, and a part that was never set prints as
     * null.
     */
    @Override
    public String toString() {
        return "Pair{" +
                "name=" + name +
                ", value=" + value +
                '}';
    }
}

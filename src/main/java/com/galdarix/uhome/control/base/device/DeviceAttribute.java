package com.galdarix.uhome.control.base.device;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Device attribute struct, use for store device attribute info
 */
public class DeviceAttribute implements Serializable{
    private String name;
    private String value;

    /**
     * Leaves name and value null; the setters below are the only checks.
     */
    protected DeviceAttribute() {
    }

    public DeviceAttribute(String name, String value) {
        setName(name);
        setValue(value);
    }

    /**
     * Public, so the same rules apply when an existing attribute is renamed or changed: non-empty
     * name, non-null value.
     */
    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("DeviceAttribute name must not be empty!");
        }
        this.name = name;
    }

    public void setValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("DeviceAttribute value must not be null!");
        }
        this.value = value;
    }

    /**
     * Return the name of attribute
     *
     * @return name which is a String object
     */
    public String getName() {
        return name;
    }

    /**
     * Return the value of attribute
     *
     * @return value which is a String object
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("%s{attrName=%s,attrValue=%s}",getClass().getSimpleName(),name,value);
    }
}

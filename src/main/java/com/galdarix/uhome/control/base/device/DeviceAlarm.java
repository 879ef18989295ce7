package com.galdarix.uhome.control.base.device;

import android.text.TextUtils;

import app.util.DeviceInfo;

import java.io.Serializable;

/**
 * Device alarm struct
 */
public class DeviceAlarm implements Serializable {
    private String name;
    private String timestamp;
    private String value;

    public DeviceAlarm() {
    }

    /**
     * Only this constructor sets the timestamp; the no-argument form leaves name, value and
     * timestamp null.
     */
    public DeviceAlarm(String name, String value) {
        setName(name);
        setValue(value);

        timestamp = DeviceInfo.getTimestamp();
    }

    protected void setName(String name) {
        // A null or empty name is rejected, while value may be null.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("mName is empty");
        }
        this.name = name;
    }

    protected void setValue(String value) {
        this.value = value;
    }

    /**
     * Return alarm message name
     *
     * @return name which is a String object
     */
    public String getName() {
        return name;
    }

    /**
     * Return occurred timestamp
     *
     * @return value which is a String object
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Return the value of alarm message
     *
     * @return value which is a String object
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("DeviceAlarm[name=%s,value=%s,timestamp=%s]", name, value, timestamp);
    }
}

/*
 * Name and value pair for device commands, such as the "subdeviceList" entry built in Device. The
 * public constructor and the setters require a non-empty name and a non-null value, throwing
 * IllegalArgumentException otherwise.
 */
package com.galdarix.uhome.control.base.device;

import android.text.TextUtils;

/**
 * Device argument struct
 */
public class DeviceArgument {

    private String mName;
    private String mValue;

    /**
     * Leaves both fields null, so subclasses must call setName and setValue to keep the pair
     * valid.
     */
    protected DeviceArgument() {
    }

    public DeviceArgument(String deviceName, String value) {
        setName(deviceName);
        setValue(value);
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    protected void setName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            throw new IllegalArgumentException("DeviceArgument name must not be empty!");
        }
        mName = deviceName;
    }

    protected void setValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("DeviceArgument value must not be null!");
        }
        mValue = value;
    }

    @Override
    public String toString() {
        return "DeviceArgument{" +
                "mName=" + mName +
                ", mValue=" + mValue +
                '}';
    }

}

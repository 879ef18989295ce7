/*
 * Serializable wrapper over the library's name-value attribute model, with a constructor that
 * forwards both strings unchanged.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class DeviceAttribute extends com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute implements Serializable {
    private static final long serialVersionUID = -4424364461101471598L;

    public DeviceAttribute(String name, String value) {
        super(name, value);
    }
}

/*
 * Serializable wrapper over the library's type model; the constructor forwards four strings to the
 * superclass in the order received.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class DeviceType extends com.galdarix.uhome.updevice.device.model.UpCloudDeviceType implements Serializable {
    private static final long serialVersionUID = -1921598630046066693L;

    public DeviceType(String applianceCode, String code, String enName, String name) {
        super(applianceCode, code, enName, name);
    }
}

/*
 * Serializable wrapper over the library's status model; its only constructor forwards the online
 * flag to the superclass.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class DeviceStatus extends com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus implements Serializable {
    private static final long serialVersionUID = -4572957042290077346L;

    public DeviceStatus(boolean onLine) {
        super(onLine);
    }
}

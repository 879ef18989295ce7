/*
 * Serializable wrapper over the library's version model, built from the library's smart-link
 * version object and a Wi-Fi version string.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class DeviceVersion extends com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion implements Serializable {
    private static final long serialVersionUID = -5984939579326327893L;

    public DeviceVersion(com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion smartLink, String wifiVersion) {
        super(smartLink, wifiVersion);
    }
}

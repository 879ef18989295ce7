/*
 * Serializable wrapper over the library's location model; the constructor forwards city code,
 * latitude and longitude, all strings, in that order.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class DeviceLocation extends com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation implements Serializable {
    private static final long serialVersionUID = 2999700671715470986L;

    public DeviceLocation(String cityCode, String latitude, String longitude) {
        super(cityCode, latitude, longitude);
    }
}

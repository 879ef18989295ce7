/*
 * Wraps the updevice library's baseboard-version model so it can be serialized, adding only a
 * fixed stream identifier.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

public class BaseboardVersion extends com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion implements Serializable {
    private static final long serialVersionUID = 1144129030325327023L;

    /**
     * Passes both strings to the superclass unchanged, software version first.
     */
    public BaseboardVersion(String smartLinkSoftwareVersion, String smartLinkHardwareVersion) {
        super(smartLinkSoftwareVersion, smartLinkHardwareVersion);
    }
}

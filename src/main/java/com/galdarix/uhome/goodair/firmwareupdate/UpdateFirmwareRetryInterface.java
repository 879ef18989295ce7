/*
 * Exposes one getter for an UpDevice held by the implementer.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import com.galdarix.uhome.updevice.device.UpDevice;

public interface UpdateFirmwareRetryInterface {
    UpDevice getDevice();
}

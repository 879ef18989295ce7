/*
 * Outcomes of a home-item command, each tied to the matching UpDeviceError. The power methods map
 * results with a switch rather than through this field.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

import com.galdarix.uhome.updevice.UpDeviceError;

public enum HomeDeviceError {

    OK(UpDeviceError.OK),
    FAIL(UpDeviceError.FAIL),
    TIMEOUT(UpDeviceError.TIMEOUT),
    INVALID(UpDeviceError.INVALID);

    UpDeviceError mDeviceError;

    HomeDeviceError(UpDeviceError deviceError) {
        mDeviceError = deviceError;
    }
}

package com.galdarix.uhome.goodair.utils;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.goodair.activity.ControlDevicesAirMagicCubeActivity;
import com.galdarix.uhome.goodair.activity.ControlDevicesMagicPurifierActivity;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.control.DeviceControlActivity;
import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * Picks the control screen of a device by its type.
 */
public class DeviceActivityHelper {

    /**
     * The Intent of the control screen for the device with this MAC (a bound device first, else the
     * virtual one), or null when there is no such device or no screen for its type.
     */
    public static Intent getTargetDeviceActivityIntent(Activity activity, String mac) {
        DeviceManager deviceManager = UserManager.getInstance(activity.getApplicationContext()).getAirUser().deviceManager;
        UpDevice device = deviceManager.getDevice(mac);
        int dataFrom = DeviceControlActivity.DATA_FROM_DEVICE_MAP;
        if (device == null) {
            device = deviceManager.getVirtualDevice(mac);
            dataFrom = DeviceControlActivity.DATA_FROM_VIRTUAL_DEVICE_MAP;
        }
        if (device instanceof AirConditionDevice) {
            Intent intent = new Intent(activity, DeviceControlActivity.class);
            intent.putExtra(DeviceControlActivity.EXTRA_DATA_FROM, dataFrom);
            return intent;
        } else if (device instanceof AirMagicCubeDevice) {
            return new Intent(activity, ControlDevicesAirMagicCubeActivity.class);
        } else if (device instanceof MagicPurifierDevice) {
            return new Intent(activity, ControlDevicesMagicPurifierActivity.class);
        }
        return null;
    }
}

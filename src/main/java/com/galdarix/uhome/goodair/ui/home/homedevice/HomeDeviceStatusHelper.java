/*
 * Maps a device's connection status, power switch and mode to a string resource id wrapped in a
 * HomeDeviceStatus, for display on the home device list. getDeviceStatus dispatches on the
 * device's class to one of three per-type methods, and all three follow the same ladder. OFFLINE
 * gives device_status_off and STANDBY gives device_power_off. ALARM or RUNNING give
 * device_power_off when the power switch is not ON, otherwise a mode-specific string. Within each
 * method the ALARM and RUNNING branches are identical, so an alarm does not change the displayed
 * text.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;

public class HomeDeviceStatusHelper {

    /**
     * Log tag for the debug lines written by the cube and purifier methods.
     */
    private static final String TAG = "DeviceStatusHelper";

    /*
     * 获取空调状态
     */
    public static HomeDeviceStatus getAirConditionStatus(AirConditionDevice device) {
        // The starting value is the offline string, so a connection status outside the four
        // checked, such as null, returns device_status_off.
        HomeDeviceStatus status = new HomeDeviceStatus(R.string.device_status_off);

        UpDeviceStatusEnu deviceStatus = device.getDeviceStatus();
        ACModeEnum mode = device.getMode();
        // Power counts as on only when the switch equals ON; any other value reads as off.
        boolean powerOn = device.getPowerSwitch() == DeviceSwitchEnum.ON;
        if (deviceStatus == UpDeviceStatusEnu.OFFLINE) {
            status.setDeviceStatusStringId(R.string.device_status_off);
        } else if (deviceStatus == UpDeviceStatusEnu.STANDBY) {
            status.setDeviceStatusStringId(R.string.device_power_off);
        } else if (deviceStatus == UpDeviceStatusEnu.ALARM) {
            // An ALARM device with power on still shows its mode, exactly as a RUNNING one does.
            if (!powerOn) {
                status.setDeviceStatusStringId(R.string.device_power_off);
            } else {
                switch (mode) {
                    case REFRIGERATE:
                        status.setDeviceStatusStringId(R.string.mode_cool);
                        break;
                    case HEATING:
                        status.setDeviceStatusStringId(R.string.mode_heat);
                        break;
                    // PMV and SMART share the smart string.
                    case PMV:
                    case SMART:
                        status.setDeviceStatusStringId(R.string.mode_smart);
                        break;
                    case ENERGY_SAVE:
                        status.setDeviceStatusStringId(R.string.mode_energy_save);
                        break;
                    case BLOWING:
                        status.setDeviceStatusStringId(R.string.mode_blow);
                        break;
                    case DEHUMIDIFY:
                        // The dehumidify text depends on the sub type: 5 or 6 select
                        // mode_dehumidify_ac_window, and any other sub type selects
                        // mode_dehumidify_ac.
                        if (device.getSubType() == 5 || device.getSubType() == 6) {
                            status.setDeviceStatusStringId(R.string.mode_dehumidify_ac_window);
                        } else {
                            status.setDeviceStatusStringId(R.string.mode_dehumidify_ac);
                        }
                        break;
                    // Modes not listed above fall back to device_running.
                    default:
                        status.setDeviceStatusStringId(R.string.device_running);
                        break;
                }
            }
        } else if (deviceStatus == UpDeviceStatusEnu.RUNNING) {
            // Same mapping as the ALARM branch, so a change to one branch has to be mirrored in
            // the other to keep the displayed text consistent.
            if (!powerOn) {
                status.setDeviceStatusStringId(R.string.device_power_off);
            } else {
                switch (mode) {
                    case REFRIGERATE:
                        status.setDeviceStatusStringId(R.string.mode_cool);
                        break;
                    case HEATING:
                        status.setDeviceStatusStringId(R.string.mode_heat);
                        break;
                    case PMV:
                    case SMART:
                        status.setDeviceStatusStringId(R.string.mode_smart);
                        break;
                    case ENERGY_SAVE:
                        status.setDeviceStatusStringId(R.string.mode_energy_save);
                        break;
                    case BLOWING:
                        status.setDeviceStatusStringId(R.string.mode_blow);
                        break;
                    case DEHUMIDIFY:
                        if (device.getSubType() == 5 || device.getSubType() == 6) {
                            status.setDeviceStatusStringId(R.string.mode_dehumidify_ac_window);
                        } else {
                            status.setDeviceStatusStringId(R.string.mode_dehumidify_ac);
                        }
                        break;
                    default:
                        status.setDeviceStatusStringId(R.string.device_running);
                        break;
                }
            }
        }
        return status;
    }

    /*
     * 获取空气魔方状态
     */
    public static HomeDeviceStatus getAirMagicCubeStatus(AirMagicCubeDevice device) {
        // The default offline string covers connection statuses outside the four checked.
        HomeDeviceStatus status = new HomeDeviceStatus(R.string.device_status_off);

        UpDeviceStatusEnu statusModel = device.getDeviceStatus();
        AMCModeEnum mode = device.getMode();
        boolean powerOn = device.getPowerSwitch() == DeviceSwitchEnum.ON;

        // Logs the inputs together with the MAC before any branching.
        HaierLogger.d(TAG, "getAirMagicCubeStatus status = " + statusModel + " mode = " + mode + " power = " + powerOn + " mac = " + device.getMac());

        if (statusModel == UpDeviceStatusEnu.OFFLINE) {
            status.setDeviceStatusStringId(R.string.device_status_off);
        } else if (statusModel == UpDeviceStatusEnu.STANDBY) {
            status.setDeviceStatusStringId(R.string.device_power_off);
        } else if (statusModel == UpDeviceStatusEnu.ALARM) {
            if (!powerOn) {
                status.setDeviceStatusStringId(R.string.device_power_off);
            } else {
                // device_running is set first as the fallback, so a mode matching none of the
                // tests below, such as null, keeps it.
                status.setDeviceStatusStringId(R.string.device_running);
                // DEHUMIDIFY reuses the air conditioner's mode_dehumidify_ac string.
                if (mode == AMCModeEnum.DEHUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.mode_dehumidify_ac);
                } else if (mode == AMCModeEnum.PURIFY) {
                    status.setDeviceStatusStringId(R.string.device_purify);
                } else if (mode == AMCModeEnum.BLOWING) {
                    status.setDeviceStatusStringId(R.string.mode_blow);
                } else if (mode == AMCModeEnum.HUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.mode_humidify);
                } else if (mode == AMCModeEnum.PURIFY_DEHUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.device_purify_dehumidify);
                } else if (mode == AMCModeEnum.PURIFY_HUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.device_purify_humidify);
                } else if (mode == AMCModeEnum.SMART) {
                    status.setDeviceStatusStringId(R.string.mode_smart);
                }
            }
        } else if (statusModel == UpDeviceStatusEnu.RUNNING) {
            if (!powerOn) {
                status.setDeviceStatusStringId(R.string.device_power_off);
            } else {
                // Identical to the ALARM branch above, including the device_running fallback.
                status.setDeviceStatusStringId(R.string.device_running);
                if (mode == AMCModeEnum.DEHUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.mode_dehumidify_ac);
                } else if (mode == AMCModeEnum.PURIFY) {
                    status.setDeviceStatusStringId(R.string.device_purify);
                } else if (mode == AMCModeEnum.BLOWING) {
                    status.setDeviceStatusStringId(R.string.mode_blow);
                } else if (mode == AMCModeEnum.HUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.mode_humidify);
                } else if (mode == AMCModeEnum.PURIFY_DEHUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.device_purify_dehumidify);
                } else if (mode == AMCModeEnum.PURIFY_HUMIDIFY) {
                    status.setDeviceStatusStringId(R.string.device_purify_humidify);
                } else if (mode == AMCModeEnum.SMART) {
                    status.setDeviceStatusStringId(R.string.mode_smart);
                }
            }
        }
        return status;
    }

    /*
     * 获取魔净状态
     */
    public static HomeDeviceStatus getMagicPurifierStatus(MagicPurifierDevice device) {
        // The offline string stays for any connection status not checked below.
        HomeDeviceStatus status = new HomeDeviceStatus(R.string.device_status_off);

        UpDeviceStatusEnu deviceStatus = device.getDeviceStatus();
        AMPModeEnum mode = device.getMode();
        boolean powerOn = device.getPowerSwitch() == DeviceSwitchEnum.ON;

        HaierLogger.d(TAG, "getMagicPurifierStatus status = " + deviceStatus + " mode = " + mode + " power = " + powerOn + " mac = " + device.getMac());

        if (deviceStatus == UpDeviceStatusEnu.OFFLINE) {
            status.setDeviceStatusStringId(R.string.device_status_off);
        } else if (deviceStatus == UpDeviceStatusEnu.STANDBY) {
            status.setDeviceStatusStringId(R.string.device_power_off);
        } else if (deviceStatus == UpDeviceStatusEnu.ALARM) {
            if (!powerOn) {
                status.setDeviceStatusStringId(R.string.device_power_off);
            } else {
                // Fallback for modes not tested below. NONE has its own device_none string rather
                // than using this fallback.
                status.setDeviceStatusStringId(R.string.device_running);
                if (mode == AMPModeEnum.FAST_PURIFY) {
                    status.setDeviceStatusStringId(R.string.device_fast_purify);
                } else if (mode == AMPModeEnum.NONE) {
                    status.setDeviceStatusStringId(R.string.device_none);
                } else if (mode == AMPModeEnum.SLEEP) {
                    status.setDeviceStatusStringId(R.string.device_sleep);
                } else if (mode == AMPModeEnum.SMART) {
                    // Here SMART maps to device_auto, whereas the cube method uses mode_smart.
                    status.setDeviceStatusStringId(R.string.device_auto);
                }
            }
        } else if (deviceStatus == UpDeviceStatusEnu.RUNNING) {
            if (!powerOn) {
                status.setDeviceStatusStringId(R.string.device_power_off);
            } else {
                // Same mode ladder as the ALARM branch.
                status.setDeviceStatusStringId(R.string.device_running);
                if (mode == AMPModeEnum.FAST_PURIFY) {
                    status.setDeviceStatusStringId(R.string.device_fast_purify);
                } else if (mode == AMPModeEnum.NONE) {
                    status.setDeviceStatusStringId(R.string.device_none);
                } else if (mode == AMPModeEnum.SLEEP) {
                    status.setDeviceStatusStringId(R.string.device_sleep);
                } else if (mode == AMPModeEnum.SMART) {
                    status.setDeviceStatusStringId(R.string.device_auto);
                }
            }
        }
        return status;
    }

    /*
     * 获取设备状态
     */
    public static HomeDeviceStatus getDeviceStatus(UpDevice device) {
        // AirConditionDevice is tested first, so a device that is also one of the other two types
        // gets the air conditioner mapping.
        if (device instanceof AirConditionDevice) {
            return getAirConditionStatus((AirConditionDevice) device);
        } else if (device instanceof MagicPurifierDevice) {
            return getMagicPurifierStatus((MagicPurifierDevice) device);
        } else if (device instanceof AirMagicCubeDevice) {
            return getAirMagicCubeStatus((AirMagicCubeDevice) device);
        } else {
            // Any other device type, and a null device, yields null, so callers must handle a null
            // status.
            return null;
        }
    }
}

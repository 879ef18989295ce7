/*
 * Presents an air magic cube device on the home screen: an icon, a status line with fan speed and
 * humidity level, and power switching. It reads the device from DeviceItem and the status from its
 * HomeDeviceStatus, so the device, the status and the Context must be set before any getter is
 * called. A power command runs as an RxJava Observable that emits one HomeDeviceError from the
 * device callback and has no timeout of its own. The timer feature is reported as absent, whatever
 * setHasTimer was given.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirMagicCubeDevice;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.enumerate.AMCCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCHumidityEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;

import rx.Observable;
import rx.Subscriber;

public class AMCDeviceItem extends DeviceItem<AirMagicCubeDevice> {

    @Override
    public int getDeviceIconId() {
        if (getDeviceStatus().getDeviceStatusStringId() == R.string.device_status_off) {
            return R.drawable.con_equipment_icon_mf_gray;
        } else {
            return R.drawable.con_equipment_icon_mf;
        }
    }

    @Override
    public boolean isHasTimer() {
        //TODO 暂时没有定时功能
        return false;
    }

    /**
     * Maps the humidity setting to display text. Set levels become fixed percent strings, and
     * automatic and continuous become localized labels. Anything else, including null, falls
     * through every comparison and shows 60%.
     */
    private String getAMCHumidityLevel(AMCHumidityEnum acHumidityEnum) {
        String levelString = "60%";
        if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_40) {
            levelString = "40%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_45) {
            levelString = "45%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_50) {
            levelString = "50%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_55) {
            levelString = "55%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_60) {
            levelString = "60%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_65) {
            levelString = "65%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_70) {
            levelString = "70%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_75) {
            levelString = "75%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_80) {
            levelString = "80%";
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_AU) {
            levelString = getContext().getString(R.string.device_auto);
        } else if (acHumidityEnum == AMCHumidityEnum.HUMIDITY_CO) {
            levelString = getContext().getString(R.string.mode_continuous);
        }
        return levelString;
    }

    @Override
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        int statusStringId = getDeviceStatus().getDeviceStatusStringId();
        // Follows the same three cases as the air conditioner item. The full line reads status,
        // then wind, then humidity, for example "<status> | <wind> | 45%".
        switch (statusStringId) {
            case R.string.device_power_off:
                description.append(getContext().getString(statusStringId));
                break;
            case R.string.device_status_off:
                break;
            default:
                description.append(getContext().getString(statusStringId));
                String humidityLevel = getAMCHumidityLevel(getAirDevice().getHumidity());
                description.append(" | ");
                description.append(getWindName(getAirDevice().getWind()));
                description.append(" | ");
                description.append(humidityLevel);
                int length = description.length();
                // Uses the same cap: the first 20 characters plus "...", so a 28-character line
                // becomes 23 long.
                if (length > 20) {
                    try {
                        String substring = description.substring(0, 20);
                        description.delete(0, length);
                        description.append(substring);
                        description.append("...");
                    } catch (Exception e) {
                        HaierLogger.e(e.getMessage());
                    }
                }
                break;
        }
        return description.toString();
    }

    @Override
    public boolean getIsPowerOn() {
        return getAirDevice().getPowerSwitch() == DeviceSwitchEnum.ON;
    }

    /**
     * Unknown values take the default branch and read as the automatic label. A null value throws
     * a NullPointerException at the switch.
     */
    public String getWindName(AMCWindEnum acWindEnum) {
        String windName;
        switch (acWindEnum) {
            case VERY_HIGH:
                windName = getContext().getString(R.string.wind_5);
                break;
            case HIGH:
                windName = getContext().getString(R.string.wind_1);
                break;
            case MEDIUM:
                windName = getContext().getString(R.string.wind_2);
                break;
            case LOW:
                windName = getContext().getString(R.string.wind_3);
                break;
            case MUTED:
                windName = getContext().getString(R.string.wind_6);
                break;
            default:
                windName = getContext().getString(R.string.wind_4);
                break;
        }
        return windName;
    }

    @Override
    public Observable<HomeDeviceError> powerOff() {
        return power(DeviceSwitchEnum.OFF);
    }

    @Override
    public Observable<HomeDeviceError> powerOn() {
        return power(DeviceSwitchEnum.ON);
    }

    private Observable<HomeDeviceError> power(final DeviceSwitchEnum powerSwitch) {
        // Each subscription sends a new POWER command built from the switch constant's name, for
        // example POWER with OFF.
        return Observable.create(new Observable.OnSubscribe<HomeDeviceError>() {
            @Override
            public void call(final Subscriber<? super HomeDeviceError> subscriber) {
                AirMagicCubeDevice amcDevice = getAirDevice();
                BasicCommand command = new BasicCommand(AMCCommandEnum.POWER.name(), powerSwitch.name());
                // Runs on the subscribing thread, with no timeout race and no unsubscribe check.
                // The stream emits and completes only from this callback.
                amcDevice.execCommand(command, new UpExecOperationResultCallBack() {
                    @Override
                    public void onResult(UpDeviceResult upDeviceResult) {
                        // Errors other than OK, FAIL and TIMEOUT become INVALID. One value is
                        // emitted before completion.
                        switch (upDeviceResult.getError()) {
                            case OK:
                                subscriber.onNext(HomeDeviceError.OK);
                                break;
                            case FAIL:
                                subscriber.onNext(HomeDeviceError.FAIL);
                                break;
                            case TIMEOUT:
                                subscriber.onNext(HomeDeviceError.TIMEOUT);
                                break;
                            default:
                                subscriber.onNext(HomeDeviceError.INVALID);
                                break;
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }
}

/*
 * Presents one air conditioner as a home-screen device item: it picks an icon, builds a short
 * status line, names the fan speed and switches power. Every result reads from the device held by
 * DeviceItem (getAirDevice) and from the item's HomeDeviceStatus, so setUpDevice, setContext and
 * setDeviceStatus must have been called first. A power change runs as an RxJava Observable that
 * races the device callback against a 30-second timer and emits one HomeDeviceError. The upgrade,
 * cleaning and extra fields are plain holders that are set and read only through their accessors.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.AirConditionExtra;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ACDeviceItem extends DeviceItem<AirConditionDevice> {

    private boolean mNeedUpgrade;
    protected boolean mIsNeedClean;

    private AirConditionExtra mAirConditionExtra;

    @Override
    public int getDeviceIconId() {
        // Gray icons mark the off status. The icon depends only on this status id, on
        // LocalUtil.isSpecial() and on the device sub-type.
        if(getDeviceStatus().getDeviceStatusStringId() == R.string.device_status_off){
            if(LocalUtil.isSpecial()){
                // Sub-types 6 and 5 get their own icon only when isSpecial() holds. In every other
                // case the air conditioner uses the shared icon pair.
                if(getAirDevice().getSubType() == 6 || getAirDevice().getSubType() == 5){
                    return R.drawable.con_equipment_icon_cj_gray;
                }else{
                    return R.drawable.con_equipment_icon_kt_gray;
                }
            }else{
                return R.drawable.con_equipment_icon_kt_gray;
            }
        }else{
            if(LocalUtil.isSpecial()){
                if(getAirDevice().getSubType() == 6 || getAirDevice().getSubType() == 5){
                    return R.drawable.con_equipment_icon_cj;
                }else{
                    return R.drawable.con_equipment_icon_kt;
                }
            }else{
                return R.drawable.con_equipment_icon_kt;
            }
        }
    }

    @Override
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        int statusStringId = getDeviceStatus().getDeviceStatusStringId();
        // Power-off shows only its status text and status-off shows nothing. Every other status
        // adds temperature and fan speed, for example "<status> | 26°C | <wind>".
        switch (statusStringId){
            case R.string.device_power_off:
                description.append(getContext().getString(statusStringId));
                break;
            case R.string.device_status_off:
                break;
            default:
                description.append(getContext().getString(statusStringId));
                AirConditionDevice airConditionDevice = getAirDevice();
                int temperatureLength;
                // A humidify-and-heat device shows a fixed number in place of its set point: 50
                // when the device is Fahrenheit, otherwise 10.
                if (airConditionDevice.isHumiAndHeat()) {
                    if(airConditionDevice.isFahrenheitType()) {
                        temperatureLength = 50;
                    } else {
                        temperatureLength = 10;
                    }
                } else {
                    // The int cast truncates, so a set point of 25.5 shows as 25.
                    temperatureLength = (int) airConditionDevice.getTemperature();
                }
                description.append(" | ");
                description.append(temperatureLength);
                // The unit mark is chosen from the number, not from isFahrenheitType. Anything
                // above 30 gets the Fahrenheit mark, so 50 shows as Fahrenheit while 10 and 26
                // show as Celsius.
                if(temperatureLength > 30) {
                    description.append(getContext().getString(R.string.temperature_fahrenheit_mark));
                } else {
                    description.append(getContext().getString(R.string.temperature_celsius_mark));
                }
                description.append(" | ");
                description.append(getWindName(airConditionDevice.getWind()));
                int length = description.length();
                // Caps the text at 20 characters plus an ellipsis. A 25-character line keeps its
                // first 20 and ends up 23 long, and a line of exactly 20 is left as it is.
                if (length > 20) {
                    // Any exception from the cut is only logged, and the builder's current content
                    // is still returned.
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

    public boolean isNeedUpgrade() {
        return mNeedUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        mNeedUpgrade = needUpgrade;
    }

    public boolean isNeedClean() {
        return mIsNeedClean;
    }

    public void setNeedClean(boolean needClean) {
        this.mIsNeedClean = needClean;
    }

    public String getWindName(ACWindEnum acWindEnum) {
        // Starts from the automatic label, so any value without its own case also reads as
        // automatic. A null value throws a NullPointerException at the switch.
        String windName = getContext().getString(R.string.wind_4);
        switch (acWindEnum) {
            case HIGH:
                windName = getContext().getString(R.string.wind_1);
                break;
            case MEDIUM:
                windName = getContext().getString(R.string.wind_2);
                break;
            case LOW:
                // On sub-type 6 devices, LOW reads as the quiet label instead of the usual low
                // label.
                if(getAirDevice().getSubType() == 6){
                    windName = getContext().getString(R.string.wind_quiet);
                }else{
                    windName = getContext().getString(R.string.wind_3);
                }
                break;
            case AUTOMATIC:
                windName = getContext().getString(R.string.wind_4);
                break;
            default:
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

    /**
     * Shared by powerOn and powerOff. Nothing is sent until something subscribes, and each
     * subscription sends the command again.
     */
    private Observable<HomeDeviceError> power(final DeviceSwitchEnum powerSwitch) {
        HaierLogger.d("power command is " +  powerSwitch);
        // Whichever comes first: the device result or a timeout after 30 seconds
        return Observable.amb(Observable.create(new Observable.OnSubscribe<HomeDeviceError>() {
            @Override
            public void call(final Subscriber<? super HomeDeviceError> subscriber) {
                // The command name and value are enum constant names, for example POWER with ON.
                BasicCommand command = new BasicCommand(ACCommandEnum.POWER.name(), powerSwitch.name());
                HaierLogger.d("status is " + getAirDevice().getPowerSwitch().name());
                getAirDevice().execCommand(getContext(), command, new UpExecOperationResultCallBack() {
                    @Override
                    public void onResult(UpDeviceResult upDeviceResult) {
                        // amb unsubscribes from this source once the timer wins, so a late device
                        // callback must not emit into a stream that has already finished.
                        if(subscriber.isUnsubscribed()) {
                            HaierLogger.e("power is unsubscribed");
                            return;
                        }
                        HaierLogger.d("power call result is " + upDeviceResult);
                        // Maps the device error one to one, and any other error becomes INVALID.
                        // Exactly one value is emitted, then the stream completes.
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
        }).subscribeOn(Schedulers.io()), Observable.timer(30L, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<HomeDeviceError>>() {
            @Override
            public Observable<HomeDeviceError> call(Long aLong) {
                return Observable.just(HomeDeviceError.TIMEOUT);
            }
        }));
    }

    public AirConditionExtra getAirConditionExtra() {
        return mAirConditionExtra;
    }

    public void setAirConditionExtra(AirConditionExtra airConditionExtra) {
        this.mAirConditionExtra = airConditionExtra;
    }
}

/*
 * Presents a magic purifier on the home screen: a gray or colored icon by status, the status text
 * alone as its description, and power switching through a BasicCommand. The device and status come
 * from DeviceItem, so setUpDevice, setContext and setDeviceStatus must run first. The timer
 * feature is always reported as absent.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.MagicPurifierDevice;
import com.galdarix.uhome.goodair.devices.enumerate.AMPCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;

import rx.Observable;
import rx.Subscriber;

public class MPDeviceItem extends DeviceItem<MagicPurifierDevice> {

    @Override
    public int getDeviceIconId() {
        if(getDeviceStatus().getDeviceStatusStringId() == R.string.device_status_off){
            return R.drawable.con_equipment_icon_jhmf_gray;
        }else{
            return R.drawable.con_equipment_icon_jhmf;
        }
    }

    @Override
    public boolean isHasTimer() {
        //TODO 暂时没有定时功能
        return false;
    }

    @Override
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        int statusStringId = getDeviceStatus().getDeviceStatusStringId();
        // Only the off status yields an empty string. Every other status, power-off included,
        // shows its own text with no extra fields and needs no length cap.
        switch (statusStringId) {
            case R.string.device_status_off:
                break;
            default:
                description.append(getContext().getString(statusStringId));
                break;
        }
        return description.toString();
    }

    @Override
    public boolean getIsPowerOn() {
        return getAirDevice().getPowerSwitch() == DeviceSwitchEnum.ON;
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
     * Each subscription sends a new POWER command and emits one HomeDeviceError, then completes.
     * There is no timeout, so the stream ends only when the device calls back.
     */
    private Observable<HomeDeviceError> power(final DeviceSwitchEnum powerSwitch) {
        return Observable.create(new Observable.OnSubscribe<HomeDeviceError>() {
            @Override
            public void call(final Subscriber<? super HomeDeviceError> subscriber) {
                MagicPurifierDevice amDevice = getAirDevice();
                // The command name and value are enum constant names, for example POWER with OFF.
                BasicCommand command = new BasicCommand(AMPCommandEnum.POWER.name(), powerSwitch.name());
                amDevice.execCommand(command, new UpExecOperationResultCallBack() {
                    @Override
                    public void onResult(UpDeviceResult upDeviceResult) {
                        // Errors other than OK, FAIL and TIMEOUT become INVALID.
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

/*
 * Keeps the temperature unit of one air conditioner and writes unit changes to it. The constructor
 * seeds the held TemperatureInfo from the device's current unit. setTemperatureInfo sends the
 * requested unit asynchronously and, when the device answers, reports through the
 * SetResultCallback given at construction, replacing the held info only on success. A caller must
 * wait for that callback before getTemperatureInfo reflects a change.
 */
package com.galdarix.uhome.goodair.temperature;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;

public class TemperatureModelImpl implements ITemperatureInfoModel {
    /**
     * Receives the outcome of each write: on failure the info passed is the one held before the
     * request, and on success it is the newly accepted one.
     */
    interface SetResultCallback {
        void onSetFailed(TemperatureInfo info, int error);

        void onSetSuccess(TemperatureInfo info);
    }

    private AirConditionDevice mAirConditionDevice;
    private TemperatureInfo mInfo = new TemperatureInfo();
    private SetResultCallback mResultCallback;

    public TemperatureModelImpl(AirConditionDevice device, SetResultCallback resultCallback) {
        this.mAirConditionDevice = device;
        this.mResultCallback = resultCallback;
        // The held info starts from the device's own setting, so it is meaningful before any
        // write.
        if (device.isFahrenheitType()) {
            mInfo.setType(TemperatureInfo.Type.FAHRENHEIT);
        } else {
            mInfo.setType(TemperatureInfo.Type.CELSIUS);
        }
    }

    @Override
    public TemperatureInfo getTemperatureInfo() {
        return mInfo;
    }

    @Override
    public void setTemperatureInfo(final TemperatureInfo info) {
        // The device takes only a Fahrenheit flag, so a null info or any type other than
        // FAHRENHEIT is sent as Celsius.
        mAirConditionDevice.setFahrenheitType(info != null && TemperatureInfo.Type.FAHRENHEIT == info.getType(), new UpExecOperationResultCallBack() {
            @Override
            public void onResult(UpDeviceResult result) {
                if (UpDeviceError.OK.equals(result.getError())) {
                    // The held info is replaced only after the device reports OK, so a failed
                    // write leaves the earlier unit in place.
                    mInfo = info;
                    mResultCallback.onSetSuccess(mInfo);
                } else {
                    // Errors map to string resources: TIMEOUT gives control_result3, INVALID gives
                    // control_result4, and every other error keeps control_result2.
                    int errorNo = R.string.control_result2;
                    switch (result.getError()) {
                        case TIMEOUT:
                            errorNo = R.string.control_result3;
                            break;
                        case INVALID:
                            errorNo = R.string.control_result4;
                            break;
                    }
                    mResultCallback.onSetFailed(mInfo, errorNo);
                }
            }
        });
    }
}

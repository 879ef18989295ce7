/*
 * Connects the unit-setting screen to an air conditioner. Reads go straight to the device and
 * return to the view at once. Writes go through a TemperatureModelImpl whose callback closes the
 * progress dialog, redraws the unit, and then either shows an error or reports success, in that
 * order.
 */
package com.galdarix.uhome.goodair.temperature;

import com.galdarix.uhome.goodair.devices.AirConditionDevice;

public class TemperaturePresenter {
    private ITemperatureInfoView mTemperatureInfoView;
    private ITemperatureInfoModel mTemperatureInfoModel;
    private AirConditionDevice mAirConditionDevice;

    public TemperaturePresenter(AirConditionDevice device, ITemperatureInfoView view) {
        mTemperatureInfoView = view;
        // Both outcomes redraw the view with the info the model reports, so after a failure the
        // screen falls back to the unit the model still holds.
        mTemperatureInfoModel = new TemperatureModelImpl(device, new TemperatureModelImpl.SetResultCallback() {
            @Override
            public void onSetFailed(TemperatureInfo info, int error) {
                mTemperatureInfoView.dismissProgressDialog();
                mTemperatureInfoView.onSetTemperatureInfo(info);
                mTemperatureInfoView.showErrorMessage(error);
            }

            @Override
            public void onSetSuccess(TemperatureInfo info) {
                mTemperatureInfoView.dismissProgressDialog();
                mTemperatureInfoView.onSetTemperatureInfo(info);
                mTemperatureInfoView.onSuccess();
            }
        });
        this.mAirConditionDevice = device;
    }

    public void getTemperatureInfo() {
        mTemperatureInfoView.showProgressDialog();
        // The dialog is shown and dismissed within this one call because the unit is read
        // synchronously from the device rather than through the model.
        TemperatureInfo info = new TemperatureInfo();
        info.setType(mAirConditionDevice.isFahrenheitType() ? TemperatureInfo.Type.FAHRENHEIT : TemperatureInfo.Type.CELSIUS);
        mTemperatureInfoView.onGetTemperatureInfo(info);
        mTemperatureInfoView.dismissProgressDialog();
    }

    public void saveTemperatureInfo(TemperatureInfo info) {
        mTemperatureInfoView.showProgressDialog();
        // The dialog opened here stays up until the model's callback dismisses it.
        mTemperatureInfoModel.setTemperatureInfo(info);
    }
}

package com.galdarix.uhome.goodair.temperature;

/**
 * View driven by TemperaturePresenter, which closes every progress dialog it opens, whether the
 * call succeeds or fails.
 */
public interface ITemperatureInfoView {
    void showProgressDialog();

    void dismissProgressDialog();

    void showErrorMessage(String info);

    /**
     * errorResult is a string resource id.
     */
    void showErrorMessage(int errorResult);

    /**
     * Called when you have got the TemperatureInfo and show the information of TemperatureInfo.
     *
     * @param info the current TemperatureInfo of the device.
     */
    void onGetTemperatureInfo(TemperatureInfo info);

    /**
     * Called when your device has set new TemperatureInfo and show the information of the device new TemperatureInfo.
     *
     * @param info the current TemperatureInfo of your device.
     */
    void onSetTemperatureInfo(TemperatureInfo info);

    void onSuccess();
}

package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;

import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.base.BaseView;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * Contract for the configuring screen. The view shows the countdown and the result, the presenter
 * runs the smart link or soft AP configuration.
 */
public interface ConfigDeviceContract {
    interface View extends BaseView<Presenter> {
        Context context();
        void onProgress(int currentCount);
        void configFailed();
        void configSuccess(List<uSDKDevice> deviceList);
    }

    interface Presenter extends BasePresenter {
        void configDevice(int duration);
        void stopConfig();
        void destroy();
        String getBindType();
        DeviceTypeInfo getDeviceType();
        String getSsid();
        boolean isConfiguring();
    }
}

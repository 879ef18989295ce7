/*
 * Pairs the device-type selection view with its presenter: the presenter gets the chosen type and
 * supplies the bind type, and the view starts binding and handles location permission.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;

import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.base.BaseView;

import java.util.List;

public interface SelectDeviceTypeContract {
    interface View extends BaseView<Presenter> {
        Context context();

        void showDeviceTypeList(List<DeviceTypeInfo> typeList);

        void goOldBindProcess(String bindType);

        boolean checkWiFiPermission();

        void getWiFiPermission();
    }

    interface Presenter extends BasePresenter {
        void itemClicked(DeviceTypeInfo typeInfo);

        String getBindType();
    }
}

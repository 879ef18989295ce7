/*
 * Contract between the final binding screen and its presenter. The view shows location and room,
 * reports the bind outcome and exposes its context. The presenter handles picker results, binds
 * for a room id, and holds the bind type, device type and device list used when state is saved.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.base.BaseView;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

public interface ConfigSuccessContract {
    interface View extends BaseView<Presenter> {
        void onLocation(TCity city);
        void setRoom(String room);
        void bindSuccess();
        void bindFailed(String errorMsg);
        Context context();
    }

    interface Presenter extends BasePresenter {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
        void bindDevice(String roomId);
        String getBindType();
        DeviceTypeInfo getDeviceType();
        void init(Activity context);
        List<uSDKDevice> getDeviceList();
        void destroy();
    }
}

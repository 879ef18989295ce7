/*
 * Defines the device-list screen contract: the view displays messages, dialogs, loading state,
 * per-item refreshes and the avatar, and redraws the list, while the presenter loads device rooms
 * as an Observable, updates the list through a callback, binds the RecyclerView with its adapter
 * and checks for app updates.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdarix.uhome.goodair.base.BaseView;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;

import rx.Observable;

import java.util.List;

public interface HomeDeviceContract {

    /**
     * The type parameter T is not used by any view method.
     */
    interface HomeDeviceView<T> extends BaseView<HomeDevicePresenter> {

        void showToast(int strId);

        void showDialog(String title, String message);

        void showAlert(String title, String message);

        void showLoadingView();

        void stopLoadingView();

        void showRefresh(View view, DeviceItem deviceItem);

        void updateDeviceListView();

        void showAvatar(String photoUrl);

    }

    interface HomeDevicePresenter<T> {

        Observable<List<DeviceRoom>> getDeviceRooms(String resId);

        /**
         * The callback shares the presenter's type parameter T, so the result type is fixed by the
         * presenter's declaration.
         */
        void updateDeviceList(IUiCallback<T> callback);

        void bindAdapterAndRecyclerView(RecyclerView recyclerView);

        /**
         * Stops the periodic row update that bindAdapterAndRecyclerView started.
         */
        void stopTimerUpdate();

        void notifyDataChanged();

        void getUpdateVersion();
    }
}

/*
 * Callback interface through which the home device list reports user actions: power toggles, taps
 * on rooms, devices and groups, and refresh requests. Each method receives the view or data the
 * action concerns.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice;

import android.view.View;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.RoomItem;

public interface HandleItemClickedListener {

    public void onHomeDevicePowerChanged(ToggleButton tb, DeviceItem item);

    public void onRoomClicked(View itemView, RoomItem roomItem);

    public void onDeviceClicked(String mac);

    public void onGroupClicked(String cityId, ClassInfo classInfo);

    public void onRefreshClicked(View sender, DeviceItem data);
}

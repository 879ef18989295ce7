/*
 * Listener for manager-wide events: the cloud connection state, devices added or removed as lists,
 * and bind and unbind reported by device id alone.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * 设备管理事件监听
 */
public interface IuSDKDeviceManagerListener {
    void onCloudConnectionStateChange(uSDKCloudConnectionState state);

    void onDevicesAdd(List<uSDKDevice> devices);

    void onDevicesRemove(List<uSDKDevice> devices);

    void onDeviceBind(String deviceId);

    void onDeviceUnBind(String deviceId);
}

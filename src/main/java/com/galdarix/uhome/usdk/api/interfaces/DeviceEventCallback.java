/*
 * Gathers in one interface the kinds of event that IuSDKDeviceListener, IuSDKDeviceManagerListener
 * and IuSDKManagerListener split among themselves, so one implementer receives all of them;
 * onDestroy is the one method with no event data.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部设备事件回调, EventDispatcher 分发给每个注册的回调
 */
public interface DeviceEventCallback {
    void onDestroy();

    void onCloudConnectionStateChange2(uSDKCloudConnectionState state);

    /**
     * The last argument is named seq here, where IuSDKDeviceListener's matching method takes
     * errorNo.
     */
    void onDeviceOnlineStatusChange2(uSDKDevice device, uSDKDeviceStatusConst status, int seq);

    void onSubDeviceListChange2(uSDKDevice device, ArrayList<uSDKDevice> subDevices);

    void onDeviceAlarm2(uSDKDevice device, List<uSDKDeviceAlarm> alarms);

    void onSessionException2(String token);

    /**
     * Bind and unbind pass a device JSON string as well as the id, where
     * IuSDKDeviceManagerListener's versions take only the id.
     */
    void onDeviceBind2(String deviceJson, String devId);

    void onDevicesAdd2(List<uSDKDevice> devices);

    void onDeviceAttributeChange2(uSDKDevice device, List<uSDKDeviceAttribute> attrs);

    void onBusinessMessage2(String data);

    void onDeviceUnBind2(String deviceJson, String devId);

    void onDevicesRemove2(List<uSDKDevice> devices);

    /**
     * Takes a list of devices, while IuSDKDeviceListener.onDeviceBaseInfoChange takes a single
     * device.
     */
    void onDeviceBaseInfoChange2(List<uSDKDevice> devices);
}

package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.ArrayList;

/**
 * 控制设备选择策略
 */
public interface ConnectionPolicy {
    /**
     * 按优先级排序控制设备, 第一个为主控设备
     */
    ArrayList<Device> sortByPriority(uSDKDevice device, ArrayList<Device> controlDevices);

    /**
     * 需要保持连接的控制设备
     */
    ArrayList<Device> needConnect(uSDKDevice device, ArrayList<Device> controlDeviceList, Device current);

    /**
     * 是否一直保持局域网在线
     */
    void setEnabled(boolean enabled);
}

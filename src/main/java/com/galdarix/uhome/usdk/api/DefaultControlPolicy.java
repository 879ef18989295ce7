/*
 * Concrete policy built with enabled and debugMode both false. As a result, needConnect never
 * applies reduceByCloud, and reduceLocalWhenDisabled applies until setEnabled(true) is called.
 * Type priority is 2 for LocalDevice, 1 for CloudDevice2 and 0 for any other class, matched by
 * exact class. logList writes one debug line listing each channel's type, computed priority and
 * status.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.cloud.connection.CloudDevice2;
import com.galdarix.uhome.control.local.device.LocalDevice;

import java.util.ArrayList;

import app.util.CollectionUtils;
import app.log.Logger;

public class DefaultControlPolicy extends ControlPolicy {

    public DefaultControlPolicy() {
        super(false, false);
    }

    @Override
    protected int getDevicePriority(uSDKDevice device, Device controlDevice) {
        if (device == null || controlDevice == null) {
            return 0;
        }

        int devPri = 0;
        // 类型优先级是：本地 > 云端
        Class type = controlDevice.getClass();
        // An exact class check, so a subclass of either type gets priority 0 and is ranked by
        // status score alone.
        if (type.equals(LocalDevice.class)) {
            devPri = 2;
        } else if (type.equals(CloudDevice2.class)) {
            devPri = 1;
        }

        return devPri;
    }

    /**
     * [protected] 打印指定控制设备列表内容
     *
     * @param device  控制设备列表的设备
     * @param title   列表名称
     * @param devices 列表内容
     */
    @Override
    protected void logList(uSDKDevice device, String title, ArrayList<com.galdarix.uhome.control.base.device.Device> devices) {
        // Returns before any work when Logger.logLevel exceeds 1, so computePriority is called for
        // logging only at level 1 or below.
        if (Logger.logLevel > 1) {
            return;
        }

        if (device == null) {
            return;
        }

        String devId = device.getDeviceId();
        if (devId == null) {
            devId = "noId";
        }

        // Sub-devices are labelled with their sub-device id, so device "abc" with sub-device 3
        // logs as "abc-3".
        if (device.getParentDevice() != null) {
            devId += "-" + device.getSubDeviceId();
        }

        if (CollectionUtils.isEmpty(devices)) {
            Logger.debug("logBestList<%s> " + title + " null", devId);
            return;
        }
        StringBuilder list = new StringBuilder();
        list.append(String.format("logBestList<%s> " + title, devId));
        for (Device controlDevice : devices) {
            String type;
            if (controlDevice instanceof CloudDevice2) {
                type = " CloudDevice";
            } else if (controlDevice instanceof LocalDevice) {
                type = " LocalDevice";
            } else {
                // An unrecognised channel type ends the loop; the channels before it still appear
                // in the logged line.
                Logger.error("logBestList<%s> a can not understand device type", devId);
                break;
            }
            list.append(type);
            list.append("—");

            list.append(computePriority(device, controlDevice));
            list.append("—");
            list.append(controlDevice.getStatus());
        }


        Logger.debug(list.toString());
    }
}

/*
 * Supplies ControlPolicy with a priority for each physical device, chosen by its concrete class,
 * and logs candidate lists with each entry's type, priority and status.
 */
package com.galdarix.uhome.usdk.api;

import app.log.Logger;
import app.util.CollectionUtils;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.cloud.connection.CloudDevice2;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.control.noumenon.device.NoumenonDevice;

import java.util.ArrayList;

/**
 * 物理设备选择策略，按设备类型计算优先级：无主设备最高，
 * 调试模式下云端已连接的云端设备次之，然后是局域网设备，其余云端设备最低。
 */
public class DeviceSelectPolicy extends ControlPolicy {

    public DeviceSelectPolicy() {
        super(false, false);
    }

    /**
     * 根据设备类型获取优先级
     * 1）无主设备：5
     * 2）局域网设备：2
     * 3）云端设备：1，调试模式下且云端已连接时为 3
     * 4）其他：0
     *
     * @param usdk 逻辑设备对象
     * @param dev  物理设备对象
     * @return 物理设备优先级
     */
    @Override
    protected int getDevicePriority(uSDKDevice usdk, Device dev) {
        int p = 0;//默认
        // Null on either side yields 0, the lowest rank.
        if (usdk == null || dev == null) {
            return p;
        }

        // Uses exact class equality, so a subclass of any of these three types falls through to 0.
        // A CloudDevice2 gets 3 when debugMode is set and isCloudConnected(usdk) is true, and 1
        // otherwise.
        if (dev.getClass().equals(NoumenonDevice.class)) {
            //无主设备
            p = 5;
        } else if (dev.getClass().equals(LocalDevice.class)) {
            //同一局域网备选
            p = 2;
        } else if (dev.getClass().equals(CloudDevice2.class)) {
            //云端设备，调试模式下且云端已连接时提升优先级
            p = 1;
            if (debugMode && isCloudConnected(usdk)) {
                p = 3;
            }
        }
        return p;

    }


    @Override
    protected void logList(uSDKDevice usdk, String pref, ArrayList<Device> bestList) {
        // 仅在日志级别不高于 1 时输出
        if (Logger.logLevel > 1) {
            return;
        }
        if (usdk == null) {
            return;
        }

        String id = usdk.getDeviceId();
        if (id == null) {
            id = "noId";
        }

        // A sub-device gets its sub id appended, as in "dev1-2", and an absent device id is logged
        // as "noId".
        if (usdk.getParentDevice() != null) {
            id += "-" + usdk.getSubDeviceId();
        }

        if (CollectionUtils.isEmpty(bestList)) {
            Logger.debug("logBestList<%s> " + pref + " null", id);
        } else {
            StringBuilder text = new StringBuilder();

            text.append(String.format("logBestList<%s> " + pref, id));

            for (Device device : bestList) {
                String type;

                // Labels use instanceof, unlike the exact class checks in getDevicePriority, so a
                // subclass is still labelled by its parent type.
                if (device instanceof CloudDevice2) {
                    type = " CloudDevice";
                } else if (device instanceof LocalDevice) {
                    type = " LocalDevice";
                } else if (device instanceof NoumenonDevice) {
                    type = " NoumenonDevice";
                } else {
                    Logger.error("logBestList<%s> a can not understand device type", id);
                    // An unrecognised type logs an error and ends the loop, so entries after it
                    // are left out of the debug line.
                    break;
                }

                // Each entry adds its label, the computePriority value and the device status,
                // joined by dashes.
                text.append(type).append("—").append(computePriority(usdk, device)).append("—").append(device.getStatus());
            }

            Logger.debug(text.toString());

        }

    }
}

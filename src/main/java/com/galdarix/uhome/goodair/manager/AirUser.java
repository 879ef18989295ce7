/*
 * Represents a user, identified by the id written into the inherited user base, who owns a device
 * manager built from the given context and lists the MAC addresses of that manager's current
 * devices.
 */
package com.galdarix.uhome.goodair.manager;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.ArrayList;
import java.util.List;

public class AirUser extends UserInfo {
    public static final String VIRTUAL_USER_ID = "0";

    public DeviceManager deviceManager;

    public AirUser(Context context, String userId) {
        super.getUserBase().setId(userId);
        deviceManager = new DeviceManager(context);
    }

    public List<String> getUserMacList() {
        List<String> macList = new ArrayList<>();
        List<UpDevice> deviceList = deviceManager.getDeviceList();

        for (UpDevice upDevice : deviceList){
            UpCloudDevice upCloudDevice = upDevice.getCloudDevice();
            // Devices with no cloud record are skipped, so the result can be shorter than the
            // device list.
            if (upCloudDevice != null) {
                macList.add(upCloudDevice.getMac());
            }
        }

        return macList;
    }
}

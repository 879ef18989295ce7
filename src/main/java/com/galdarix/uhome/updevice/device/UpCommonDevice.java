/*
 * Fallback device type in which every UpDevice hook is an empty no-op. The base class still caches
 * attributes, alarms and net status and still notifies listeners. No device-specific
 * interpretation, status derivation, attribute query or alarm disarming takes place.
 */
package com.galdarix.uhome.updevice.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;

import java.util.List;
import java.util.Map;

/**
 * 通用设备
 */
public class UpCommonDevice extends UpDevice {

    /**
     * 日志
     */
    private static final String TAG = "haier";

    private static final String LOG_TEXT = "This is a common device with mac = %s. The method '%s' does nothing.";

    public UpCommonDevice(UpSdkProtocol sdkProtocol, UpCloudDevice cloudDevice, Context context) {
        super(sdkProtocol, cloudDevice, context);
    }

    /**
     * Because analysisDeviceStatus below does nothing, deviceStatus keeps the base default of
     * OFFLINE unless setDeviceStatus is called from somewhere else.
     */
    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> alarmList) {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> attributeList) {
    }

    @Override
    protected void analysisDeviceStatus() {
    }

    @Override
    public void disarmTheAlarm() {
    }
}

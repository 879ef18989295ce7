/*
 * Defines a device kind with no type-specific handling: the status, alarm and attribute hooks,
 * queryDeviceAttributes and disarmTheAlarm all have empty bodies. Calls that reach them, such as
 * the attribute query UpDeviceCenter issues after a connect, have no effect.
 * UpDeviceFactory.isCommonDevice detects this type.
 */
package com.galdarix.uhome.updevice.device.model;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;

import java.util.List;
import java.util.Map;

public class UpCommonDevice  extends UpDevice {

    private static final String TAG = "haier";
    private static final String LOG_TEXT = "This is a common device with mac = %s. The method '%s' does nothing.";

    /**
     * Passes every argument straight to UpDevice; this class stores nothing of its own.
     */
    public UpCommonDevice(UpSdkProtocol sdkProtocol, UpCloudDevice cloudDevice, Context context) {
        super(sdkProtocol, cloudDevice, context);
    }

    @Override
    protected void analysisDeviceStatus() {

    }

    @Override
    protected void analysisAlarmsData(List<UpSdkDeviceAlarm> list) {

    }

    @Override
    protected void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> map) {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmTheAlarm() {

    }
}

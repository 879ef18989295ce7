/*
 * Turns an UpCloudDevice into an UpDevice, reusing the instance already registered for its MAC in
 * UpDeviceCenter when one exists. Subclasses supply only generate. The final methods createDevice
 * and createDeviceFortmp decide whether the result is registered, reconnected or only returned,
 * and destoryDevice unregisters it through the same center.
 */
package com.galdarix.uhome.updevice.device;

import android.content.Context;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCommonDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;

/**
 * @desc 定义一个设备工厂抽象类
 * 1、定义一个公共接口供外界调用
 * 2、定义一个抽象方法供各设备工厂自行实现，隐藏生成设备的具体过程
 **/
public abstract class UpDeviceFactory {

    /**
     * Returns null for a null cloudDevice. A newly generated device is registered, and so starts
     * listening, unless its model starts with "NB-"; a missing attribute or model counts as no
     * "NB-" prefix. An existing device receives the new cloud data, after a reconnect if it is
     * OFFLINE and not "NB-". Example: model "NB-A1" with nothing registered yields a new
     * unregistered device on every call, since the lookup never finds it.
     */
    public final UpDevice createDevice(Context context, UpSdkProtocol protocol, UpCloudDevice cloudDevice, String typeId){
        UpDeviceCenter center = UpDeviceCenter.getInstance();
        UpDevice rtnDevice;

        if(cloudDevice == null){
            rtnDevice = null;
        } else {
            UpDevice device = center.getDeviceByMac(cloudDevice.getMac());
            if(device == null){
                device = generate(context, protocol, cloudDevice, typeId);
                if (device != null && (cloudDevice.getAttribute() == null
                        || cloudDevice.getAttribute().getModel() == null
                        || !(cloudDevice.getAttribute().getModel().startsWith("NB-")))) {
                        center.addDevice(device);
                }
                rtnDevice = device;
            } else {
                if(device.getDeviceStatus() == UpDeviceStatusEnu.OFFLINE
                        && (cloudDevice.getAttribute() == null
                        || cloudDevice.getAttribute().getModel() == null
                        || !(cloudDevice.getAttribute().getModel().startsWith("NB-")))){
                    center.reconnectDevice(device);
                }
                device.setCloudDevice(cloudDevice);
                rtnDevice = device;
            }
        }

        return rtnDevice;
    }

    /**
     * Does the same lookup as createDevice but never registers or reconnects. cloudDevice must be
     * non-null because its MAC is read in the first log line.
     */
    public final UpDevice createDeviceFortmp(Context context, UpSdkProtocol protocol, UpCloudDevice cloudDevice, String typeId) {
        HaierLogger.i("haier", "createDevice: mac = " + cloudDevice.getMac() + " typeId = " + typeId);

        UpDeviceCenter center = UpDeviceCenter.getInstance();
        UpDevice rtnDevice;

        UpDevice device = center.getDeviceByMac(cloudDevice.getMac());
        if (device == null) {
            device = generate(context, protocol, cloudDevice, typeId);
            rtnDevice = device;
        } else {
            device.setCloudDevice(cloudDevice);
            rtnDevice = device;
        }
        return rtnDevice;
    }

    protected abstract UpDevice generate(Context context, UpSdkProtocol protocol, UpCloudDevice cloudDevice, String typeId);

    public final void destoryDevice(UpDevice device){
        UpDeviceCenter center = UpDeviceCenter.getInstance();
        center.removeDevice(device);
    }

    /**
     * Returns false for null, because instanceof is false for null.
     */
    public static boolean isCommonDevice(UpDevice device){
        return device instanceof UpCommonDevice;
    }
}

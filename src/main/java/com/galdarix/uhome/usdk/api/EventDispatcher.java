/*
 * Process-wide singleton that fans internal events out to the registered DeviceEventCallback
 * objects, such as CallbackForwarder, in registration order. Every method is synchronized on the
 * instance, so registering, notifying and clearing do not interleave, and callbacks run while that
 * lock is held. Add and remove events are first filtered against the device manager's interested
 * device types. Empty input suppresses sub-device, add, remove and base-info events.
 * clearListeners calls onDestroy on each callback before dropping it.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.DeviceEventCallback;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class EventDispatcher {
    /**
     * Duplicates are allowed: a callback added twice is notified twice for each event.
     */
    private ArrayList<DeviceEventCallback> listeners;

    private EventDispatcher() {
        listeners = new ArrayList<>();
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    protected synchronized void addListener(DeviceEventCallback listener){
        // Null callbacks are ignored, so the notify loops never meet a null entry.
        if(listener!=null){
            listeners.add(listener);
        }
    }

    public synchronized void notifyCloudConnectionState(uSDKCloudConnectionState state) {
        for (DeviceEventCallback callback : listeners) {
            callback.onCloudConnectionStateChange2(state);
        }
    }

    public synchronized void notifyDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst state, int seq) {
        for (DeviceEventCallback callback : listeners) {
            callback.onDeviceOnlineStatusChange2(device, state, seq);
        }
    }

    protected synchronized void notifySubDevListChange(uSDKDevice device, ArrayList<uSDKDevice> subDevices) {
        // Null or empty sub-device lists produce no callback; only lists with at least one element
        // are logged and sent.
        if (subDevices != null && subDevices.size() != 0) {
            Logger.info("notifySubDevListChange---" + subDevices.size());
            for (DeviceEventCallback callback : listeners) {
                callback.onSubDeviceListChange2(device, subDevices);
            }
        }
    }

    public synchronized void notifyDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> alarms) {
        for (DeviceEventCallback callback : listeners) {
            callback.onDeviceAlarm2(device, alarms);
        }
    }

    public synchronized void notifySessionException(String token) {
        for (DeviceEventCallback callback : listeners) {
            callback.onSessionException2(token);
        }
    }

    public synchronized void notifyDeviceBinded(String deviceJson,String devId) {
        for (DeviceEventCallback callback : listeners) {
            callback.onDeviceBind2(deviceJson,devId);
        }
    }

    /**
     * Devices are reduced with CryptoAndDeviceUtils.filterDevicesByType against the interested
     * types read from uSDKDeviceManager at call time. A null or empty result is logged as an error
     * and no callback is notified.
     */
    public synchronized void notifyDevicesAdd(ArrayList<uSDKDevice> devices,uSDKDeviceTypeConst... suitableDeviceTypes) {
        ArrayList<uSDKDeviceTypeConst> deviceTypes = uSDKDeviceManager.getSingleInstance().getInterestedDeviceTypes();
        ArrayList<uSDKDevice> suitableDevices = CryptoAndDeviceUtils.filterDevicesByType(devices, deviceTypes);

        if (suitableDevices == null || suitableDevices.isEmpty()) {
            Logger.error("try to notify device add,but no suitable devices for %s",deviceTypes);
            return ;
        }


        for (DeviceEventCallback callback : listeners) {
            callback.onDevicesAdd2(suitableDevices);
        }
    }

    public synchronized void notifyDeviceBaseInfoChange(List<uSDKDevice> devices) {
        // A null or empty list is logged and dropped, so CallbackForwarder's loop always receives
        // at least one device.
        if(devices==null || devices.isEmpty()){
            Logger.error("try to notify device base info change,but device list is:%s ", devices);
            return ;
        }
        for (DeviceEventCallback callback : listeners) {
            callback.onDeviceBaseInfoChange2(devices);
        }
    }

    /**
     * Each callback is told to shut down before the list is emptied; for CallbackForwarder this
     * clears the main-thread queue as well.
     */
    public synchronized void clearListeners(){
        for (DeviceEventCallback callback : listeners) {
            callback.onDestroy();
        }
        listeners.clear();
    }

    public synchronized void notifyDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> attrs) {
        for (DeviceEventCallback callback : listeners) {
            callback.onDeviceAttributeChange2(device, attrs);
        }
    }

    public synchronized void notifyBusinessMessage(String token) {
        for (DeviceEventCallback callback : listeners) {
            callback.onBusinessMessage2(token);
        }
    }

    public synchronized void notifyDeviceUnbinded(String deviceJson,String devId) {
        for (DeviceEventCallback callback : listeners) {
            callback.onDeviceUnBind2(deviceJson,devId);
        }
    }

    /**
     * Same filtering and empty-result rule as notifyDevicesAdd, applied to removals.
     */
    public synchronized void notifyDevicesRemove(ArrayList<uSDKDevice> devices,uSDKDeviceTypeConst... suitableDeviceTypes) {
        ArrayList<uSDKDeviceTypeConst> deviceTypes = uSDKDeviceManager.getSingleInstance().getInterestedDeviceTypes();
        ArrayList<uSDKDevice> suitableDevices = CryptoAndDeviceUtils.filterDevicesByType(devices, deviceTypes);

        if (suitableDevices == null || suitableDevices.isEmpty()) {
            Logger.error("try to notify device remove,but no suitable devices for %s",deviceTypes);
            return ;
        }


        for (DeviceEventCallback callback : listeners) {
            callback.onDevicesRemove2(suitableDevices);
        }
    }

    /**
     * The JVM initialises INSTANCE on the first access to this holder, which is the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static EventDispatcher INSTANCE = new EventDispatcher();
    }

}

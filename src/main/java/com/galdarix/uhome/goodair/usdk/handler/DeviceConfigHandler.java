/*
 * Picks out devices that have newly appeared or come back online since the last snapshot. A
 * snapshot of the device manager's list (id and status pairs) is kept in cacheDevices by
 * setupCacheDevice. findBindDevices filters a fresh list through the current DeviceFilter and
 * compares it with that snapshot, then retakes the snapshot. Calling setupCacheDevice first sets
 * the baseline; with an empty snapshot every online device that passes the filter is returned. The
 * handler runs on the main looper, and its listener list is only added to and removed from here.
 */
package com.galdarix.uhome.goodair.usdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigHandler extends Handler {
    /**
     * Static, so one switch turns debug logging on or off for every instance.
     */
    public static boolean isLog;
    private final static String TAG = "DeviceConfigHandler";

    private DeviceFilter deviceFilter;

    /**
     * Filled only by setupCacheDevice, whose deviceMac field holds getDeviceId values;
     * findBindDevices matches on those ids.
     */
    private final List<CacheDevice> cacheDevices;

    private final List<DeviceConfigListener> deviceConfigListenerList;

    public DeviceConfigHandler() {
        this(null);
    }

    public DeviceConfigHandler(DeviceFilter deviceFilter) {
        super(Looper.getMainLooper());
        this.deviceFilter = deviceFilter;

        this.cacheDevices = new ArrayList<>();
        this.deviceConfigListenerList = new ArrayList<>();
    }

    private static class CacheDevice {
        String deviceMac;
        uSDKDeviceStatusConst status;

        CacheDevice(String deviceMac, uSDKDeviceStatusConst status) {
            this.deviceMac = deviceMac;
            this.status = status;
        }

        @Override
        public String toString() {
            return "Device{" + "deviceMac='" + deviceMac + '\'' + ", status=" + status
                    + '}';
        }
    }

    /**
     * Wraps each device in a CacheDevice with its MAC and status so the list prints through
     * CacheDevice.toString.
     */
    private String deviceListLogString(List<uSDKDevice> devices) {
        List<CacheDevice> temp = new ArrayList<>();

        for (uSDKDevice device : devices) {
            temp.add(new CacheDevice(device.getDeviceMac(), device.getStatus()));
        }
        return temp.toString();
    }

    /**
     * Returns a new list of the devices the filter accepts. A null filter gives an empty list, not
     * the whole source, and a null or empty source also gives an empty list.
     */
    public static List<uSDKDevice> filterDevices(DeviceFilter filter, List<uSDKDevice> src) {
        List<uSDKDevice> dst = new ArrayList<>();

        if (filter == null) {
            HaierLogger.w(TAG, "deviceFilter is null, so none device has filtered!");
            return dst;
        }

        if (src != null && src.size() != 0) {
            for (uSDKDevice device : src) {
                if (filter.filter(device)) {
                    dst.add(device);
                }
            }
        }

        return dst;
    }

    /**
     * Example: the snapshot holds A offline and B online, and the latest list has A, B and C
     * online and D offline. The result is A, which came back online, and C, which is unknown. B is
     * dropped because it was already online, and D because it is offline.
     */
    private List<uSDKDevice> findBindDevices(List<uSDKDevice> latestDevices) {
        List<uSDKDevice> bindDevices = new ArrayList<>();

        List<uSDKDevice> devices = filterDevices(this.deviceFilter, latestDevices);

        for (uSDKDevice device : devices) {
            if (device.getStatus() == uSDKDeviceStatusConst.STATUS_OFFLINE) {
                continue;
            }

            boolean hasFound = false;

            for (CacheDevice cacheDevice : cacheDevices) {
                if (cacheDevice.deviceMac.equals(device.getDeviceId())) {
                    if (cacheDevice.status == uSDKDeviceStatusConst.STATUS_OFFLINE) {
                        bindDevices.add(device);

                        if (isLog) {
                            HaierLogger.d(TAG, "add Device{" + "deviceMac='" + device.getDeviceMac()
                                    + '\'' + ", status=" + device.getStatus() + '}'
                                    + " into result");
                        }
                    }

                    hasFound = true;
                }
            }

            if (!hasFound) {
                bindDevices.add(device);

                if (isLog) {
                    HaierLogger.d(TAG, "add Device{" + "deviceMac='" + device.getDeviceMac() + '\''
                            + ", status=" + device.getStatus() + '}' + " into result");
                }
            }

        }

        // The snapshot is retaken from the device manager, not from latestDevices, so the next
        // call compares against the manager's state.
        setupCacheDevice();

        return bindDevices;
    }

    public void addDeviceConfigListener(DeviceConfigListener listener) {
        deviceConfigListenerList.add(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // no message is handled
    }

    public void removeDeviceConfigListener(DeviceConfigListener listener) {
        deviceConfigListenerList.remove(listener);
    }

    public void setDeviceFilter(DeviceFilter deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    /**
     * Clears the snapshot and rebuilds it from the manager's current list, then returns how many
     * entries it holds.
     */
    public int setupCacheDevice() {
        cacheDevices.clear();

        List<uSDKDevice> devices = uSDKDeviceManager.getSingleInstance().getDeviceList();
        for (uSDKDevice device : devices) {
            cacheDevices.add(new CacheDevice(device.getDeviceId(), device.getStatus()));
        }

        if (isLog) {
            HaierLogger.d(TAG, "cache devices is : " + cacheDevices);
        }

        return cacheDevices.size();
    }

}

/*
 * Finds nearby devices by polling HiWifiService every five seconds on a background thread and
 * keeps the current set in a map keyed by ScanDevice.getKey(). Each round keeps only entries whose
 * name ends in "z", turns each name into a ScanDevice, and merges the result into the map, posting
 * added and removed events to the DeviceListener through the main-thread queue. markRunning must
 * be called first; startScan and stopScan do their checks on an AsyncTask2 and report an
 * ErrorConst to the caller's callback. Stopping clears the map and reports every tracked device as
 * removed.
 */
package com.galdarix.uhome.search.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.async.AsyncTask2;
import app.async.MainThreadQueue;
import app.log.Logger;

import app.util.CollectionUtils;
import app.util.Converter;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.hiwifi.HiWifiDevice;
import com.galdarix.uhome.base.hiwifi.HiWifiService;
import com.galdarix.uhome.search.manager.DeviceListener;
import com.galdarix.uhome.search.manager.ScanDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton: the instance is obtained only through getInstance.
 */
public class DeviceScanner {

    private static final int SCAN_INTERVAL_MS = 5 * 1000;

    /**
     * True from a successful start until doStopScan; the scan loop and syncDevices both check it,
     * so results that arrive after a stop are dropped.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Set only by markRunning and markStopped; both start and stop refuse with ERR_USDK_UNSTARTED
     * while it is false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Identifies the one loop thread allowed to keep scanning; a loop whose thread is no longer
     * this value exits at its next check.
     */
    private volatile Thread scanThread;

    /**
     * Devices seen so far, keyed by getKey(); read and changed under this object's lock by
     * syncDevices and doStopScan.
     */
    private HashMap<String, ScanDevice> devices = new HashMap<>();

    private DeviceListener deviceListener;
    private WifiManager wifiManager;

    private DeviceScanner() {
    }

    /**
     * Besides validating, this starts the scan thread, so a returned RET_USDK_OK means a loop is
     * already running. Checks run in order: null context, main thread, not running, already
     * scanning.
     */
    private ErrorConst checkStartConditions(Context context) {
        if (context == null) {
            Logger.error("context should not be null when start scan device");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        if (!running.get()) {
            Logger.debug("SDK is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        // The test and the set of scanning share one lock, so two concurrent starts cannot both
        // pass. Clearing scanThread here makes any older loop still sleeping fail its identity
        // check and exit.
        synchronized (this) {
            if (scanning.get()) {
                return ErrorConst.ERR_USDK_DEVICE_SCANNING;
            } else {
                scanning.set(true);
                scanThread = null;
            }
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                Logger.debug("start scan ScanDevice");
                scanLoop();
                Logger.debug("end scan ScanDevice");
            }
        };
        scanThread = thread;
        thread.start();

        return ErrorConst.RET_USDK_OK;
    }

    /**
     * Returns null for names matching neither prefix or too short to parse; syncDevices skips
     * nulls. Example: "U-ABCD1234" gives productKey "ABCD" and shortSn "1234", with brand "haier".
     */
    private ScanDevice parseDevice(String ssid, String mac) {
        if (ssid.startsWith("U-")) {
            String code = ssid.substring(2);
            // Needs at least the four sn characters after "U-"; with exactly four, productKey is
            // empty.
            if (code.length() < 4) {
                Logger.warn("parseDevice unexpected ssid format: %s", ssid);
                return null;
            }
            String productKey = code.substring(0, code.length() - 4); //除去后4位，即可得到productKey
            String shortSn = code.substring(code.length() - 4, code.length());  //后4位，即可得到sn
            return new ScanDevice("haier", productKey, shortSn, "", "", ssid, ssid, false, mac);
        } else if (ssid.startsWith("uplus-")) { // uplus-<brand>-<productKey>-<shortSn>-<type>[-<config>]
            // Example: "uplus-b-pk-sn-Xt-cfgz" gives brand "b", productKey "pk", shortSn "sn",
            // type "t", config "cfgz", devId "uplus-b-pk-sn-Xt" and isNetSupport true.
            String[] fields = ssid.split("-");
            if (fields.length < 5 || fields[4].isEmpty()) {
                Logger.warn("parseDevice unexpected ssid format: %s", ssid);
                return null;
            }
            String brand = fields[1];
            String productKey = fields[2];
            String shortSn = fields[3];
            // The first character of the fifth field is dropped; the isEmpty check above keeps
            // substring(1) in range.
            String type = fields[4].substring(1);
            // config and the shortened devId are taken only when there are exactly six fields;
            // with more, config is empty and devId is the whole ssid.
            String config = fields.length == 6 ? fields[5] : "";
            String devId = fields.length == 6 ? ssid.substring(0, ssid.lastIndexOf("-")) : ssid;  //去除配置中的特征字符
            boolean isNetSupport = config.endsWith("z");
            return new ScanDevice(brand, productKey, shortSn, type, config, ssid, devId, isNetSupport, mac);
        }
        return null;
    }

    public static DeviceScanner getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static DeviceScanner instance = new DeviceScanner();
    }

    /**
     * The listener is read when the posted task runs, not when it is posted, so an event queued
     * before setDeviceListener(null) is dropped.
     */
    private void notifyDeviceListener(final ScanDevice device, final boolean added) {
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (deviceListener == null) {
                    Logger.warn("DeviceListener is null so give up this callback: <%s-%s>", device.getKey(), added);
                    return;
                }

                if (added) {
                    deviceListener.onDeviceScanned(device);
                } else {
                    deviceListener.onDeviceRemoved(device);
                }
            }
        });
    }

    /**
     * Merges one scan round into devices. leftDevices starts as a copy of every known device; each
     * device seen this round is removed from it, so what remains are devices missed this round.
     */
    private synchronized void syncDevices(List<ScanDevice> hiWifiScanDevices) {
        if (!scanning.get()) {
            return;
        }
        HashMap<String, ScanDevice> leftDevices = new HashMap(devices);
        Logger.debug("syncDevices hiWifiScanDevices <%s>", hiWifiScanDevices.toString());

        for (ScanDevice device : hiWifiScanDevices) {
            if (device == null) {
                continue;
            }
            String deviceKey = device.getKey();
            ScanDevice oldDevice = devices.get(deviceKey);
            // A new device is stored as given and not refreshed, and it is absent from leftDevices
            // so its miss count is untouched this round.
            if (oldDevice == null) {  //新增
                devices.put(deviceKey, device);
                notifyDeviceListener(device, true);
            } else {
                leftDevices.remove(oldDevice.getKey());
                // A device already known keeps its stored object; only devId, config type and
                // no-password support are copied from the fresh parse.
                oldDevice.refresh();
                if (!oldDevice.getDevId().equals(device.getDevId())) {
                    Logger.debug("syncDevices %s devId change to %s", device.getKey(), device.getDevId());
                    oldDevice.setDevId(device.getDevId());
                }
                if (!oldDevice.getConfigType().equals(device.getConfigType())) {
                    Logger.debug("syncDevices  %s ConfigType change to %s", device.getKey(), device.getConfigType());
                    oldDevice.setConfigType(device.getConfigType());
                }
                if (oldDevice.isSupportNoPwdConfig() != device.isSupportNoPwdConfig()) {
                    Logger.debug("syncDevices %s SupportNoPwdConfig change to %s", device.getKey(), device.isSupportNoPwdConfig());
                    oldDevice.setSupportNoPwdConfig(device.isSupportNoPwdConfig());
                }
            }
        }

        // Each missed device gains one miss; it is dropped and reported removed only once
        // isExpired says so, so a device may survive several empty rounds.
        for (ScanDevice device : leftDevices.values()) {
            device.incrementMissCount();
            if (device.isExpired()) {
                devices.remove(device.getKey());
                notifyDeviceListener(device, false);
            }
        }

        leftDevices.clear();
    }

    private void scanLoop() {
        // Ends when scanning is cleared or another start has replaced scanThread; a stop is seen
        // only after the current five-second sleep ends.
        while (scanning.get() && Thread.currentThread() == scanThread) {
            HiWifiService.getInstance().findDevices(new HiWifiService.DiscoverCallback() {
                @Override
                public void onDevices(List<HiWifiDevice> hiWifiDevices) {
                    List<ScanDevice> hiWifiScanDevices = CollectionUtils.filterAndMap(hiWifiDevices,
                            new CollectionUtils.ListFilterPredicate<HiWifiDevice>() {
                                @Override
                                public boolean test(HiWifiDevice t) {
                                    // Only entries with a non-empty MAC and a name ending in "z"
                                    // reach parseDevice, so it never receives a null or empty
                                    // ssid.
                                    return t != null && !TextUtils.isEmpty(t.getMac()) && !TextUtils.isEmpty(t.getName()) && t.getName().endsWith("z");
                                }
                            },
                            new Converter<HiWifiDevice, ScanDevice>() {
                                @Override
                                public ScanDevice convert(HiWifiDevice t) {
                                    return parseDevice(t.getName(), t.getMac());
                                }
                            }
                    );
                    syncDevices(hiWifiScanDevices);
                }
            });
            SystemClock.sleep(SCAN_INTERVAL_MS);
        }
    }


    /**
     * Clearing scanning under the same lock as syncDevices means no merge is in progress while the
     * map is emptied. The loop thread is not interrupted; it exits after its sleep.
     */
    private ErrorConst doStopScan() {
        Logger.debug("stop scan ScanDevice");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        if (!running.get()) {
            Logger.debug("SDK is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        synchronized (this) {
            scanning.set(false);

            // Every device still tracked is reported as removed before the map is cleared.
            for (ScanDevice device : devices.values()) {
                notifyDeviceListener(device, false);
            }
            devices.clear();
        }

        return ErrorConst.RET_USDK_OK;
    }

    /**
     * The checks and thread start run off the main thread via AsyncTask2; a null callback only
     * logs.
     */
    public void startScan(final Context context, final ErrorCallback callback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... voids) {
                return checkStartConditions(context);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (callback != null) {
                    callback.onResult(result);
                } else {
                    Logger.warn("startScan callback is null,so give up callback");
                }
            }
        }.execute();
    }

    public void stopScan(final ErrorCallback callback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... voids) {
                return doStopScan();
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (callback != null) {
                    callback.onResult(result);
                } else {
                    Logger.warn("stopScan callback is null,so give up callback");
                }
            }
        }.execute();
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    /**
     * Must be called before startScan or stopScan, which otherwise return ERR_USDK_UNSTARTED.
     */
    public void markRunning() {
        running.set(true);
    }

    public void markStopped() {
        running.set(false);
    }

    /**
     * Returns a new list, so the caller's list is not changed by later scan rounds.
     */
    public ArrayList<ScanDevice> getDevices() {
        return new ArrayList(devices.values());
    }

}

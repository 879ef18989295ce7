/*
 * Holds the devices reported by native search and forwards their changes. It starts and stops
 * SearchService off the main thread, with serviceRunning guarded by the object lock. Native update
 * and delete callbacks keep deviceMap keyed by device id, register each device with DeviceRegistry
 * or unregister it, and pass adds, updates and deletes to deviceCallback. startServiceWithContext
 * registers the network receiver whose broadcasts drive start, restart and stop. A successful stop
 * deletes every cached device through the same path as a native delete.
 */
package com.galdarix.uhome.search.service;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import app.async.AsyncTask2;
import app.log.Logger;

import com.galdarix.uhome.base.api.DeviceRegistry;
import com.galdarix.uhome.base.api.DeviceType;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProductManager;
import com.galdarix.uhome.base.api.SearchedDevice;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.search.manager.DeviceCallback;
import com.galdarix.uhome.search.bridge.NativeSearchCallback;
import com.galdarix.uhome.search.bridge.NativeSearchManager;
import com.galdarix.uhome.search.json.SearchProtocol;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SearchManager {

    /**
     * Keyed by getDeviceId(); written by native callbacks and by stop completion.
     */
    private ConcurrentHashMap<String, SearchedDevice> deviceMap = new ConcurrentHashMap<>();
    private DeviceCallback deviceCallback;
    /**
     * True only after a native start returned 0; a failed stop leaves it true so a later stop
     * tries again.
     */
    private boolean serviceRunning;
    private NetworkStatusReceiver networkReceiver;

    private SearchService searchService = SearchService.getInstance();

    /**
     * nativeListener is a field initializer, so it is set before this body runs and is non-null
     * when handed to the native manager.
     */
    private SearchManager() {
        SearchProtocol.register();
        NativeSearchManager.getInstance().setCallback(nativeListener);
    }

    public static SearchManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static SearchManager instance = new SearchManager();
    }

    private void registerNetworkReceiver(Context context) {
        networkReceiver = new NetworkStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    NativeSearchCallback nativeListener = new NativeSearchCallback() {
        @Override
        public void onDeviceUpdate(SearchedDevice device) {
            // Product info is looked up by product key before the device is stored or passed on.
            device.setProductInfo(ProductManager.getInstance().getProductInfo(device.getProductKey()));
            handleDeviceUpdate(device);
        }

        @Override
        public void onDeviceDelete(String deviceId, int errorCode) {
            Logger.debug("notifyDeviceDelete mDeviceMap remove deviceId: " + deviceId);
            handleDeviceDelete(deviceId, errorCode);
        }
    };

    /**
     * For an existing id, the incoming device replaces the stored one in the map and is passed to
     * onDeviceUpdate.
     */
    private void handleDeviceUpdate(SearchedDevice device) {
        SearchedDevice searchedDevice = deviceMap.get(device.getDeviceId());
        if (null == searchedDevice) {  //新增
            Logger.debug("handleDeviceUpdate mDeviceMap add deviceinfo: " + device);
            addDevice(device);
        } else {   //更新
            Logger.debug("handleDeviceUpdate mDeviceMap update deviceinfo: " + device);
            deviceMap.put(device.getDeviceId(), device);
            if (null != deviceCallback) {
                deviceCallback.onDeviceUpdate(device);
            }
        }
    }

    /**
     * An id not in the map is ignored, so a repeated delete notifies only once. The callback
     * receives the removed object before the id is unregistered.
     */
    private void handleDeviceDelete(String deviceId, int errorCode) {
        SearchedDevice removeDevice = deviceMap.remove(deviceId);
        if (removeDevice == null) {
            Logger.debug("device %s not found ,so ignore notifyDeviceDelete", deviceId);
            return;
        }
        if (null != deviceCallback) {
            deviceCallback.onDeviceDel(removeDevice, errorCode);
        }
        DeviceRegistry.getInstance().unregister(removeDevice.getDeviceId());   //取消注册
    }

    private void addDevice(SearchedDevice device) {
        deviceMap.put(device.getDeviceId(), device);
        DeviceRegistry.getInstance().register(device.getDeviceId());       //注册
        if (null != deviceCallback) {
            deviceCallback.onDeviceAdd(device);
        }
    }

    /**
     * Synchronized with tryStopService so start and stop never run at once. Returns OK without a
     * native call when already running.
     */
    private synchronized ErrorConst tryStartService() {
        if (serviceRunning) {
            Logger.debug("SearchService tryStartService already running");
            return ErrorConst.RET_USDK_OK;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryStartService error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        Logger.debug("SearchService tryStartService");
        int ret = searchService.startSearch();
        // The native int code is turned into an ErrorConst; only 0 marks the service as running.
        serviceRunning = ret == 0;
        Logger.debug("SearchService tryStartService ret %d.", ret);
        return ErrorConst.getErrorConstById(ret);
    }

    private synchronized ErrorConst tryStopService() {
        if (!serviceRunning) {
            Logger.debug("SearchService tryStopService already not running");
            return ErrorConst.RET_USDK_OK;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryStopService error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        Logger.debug("SearchService tryStopService");
        int ret = searchService.stopSearch();
        Logger.debug("SearchService tryStopService ret %d.", ret);
        serviceRunning = ret != 0;
        return ErrorConst.getErrorConstById(ret);
    }

    /**
     * Null or empty ids return null; otherwise the stored values are scanned for a matching device
     * id.
     */
    public SearchedDevice getDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (SearchedDevice searchedDevice : deviceMap.values()) {
            if (deviceId.equals(searchedDevice.getDeviceId())) {
                return searchedDevice;
            }
        }
        return null;
    }

    /**
     * Passing null or a list containing ALL_TYPE returns every device; otherwise devices whose
     * type is null are never returned. The result is always a new list.
     */
    public ArrayList<SearchedDevice> getDevices(ArrayList<DeviceType> deviceTypes) {
        ArrayList<SearchedDevice> arraySearchedDevice = new ArrayList<>();
        if (deviceTypes == null || deviceTypes.contains(DeviceType.ALL_TYPE)) {
            arraySearchedDevice.addAll(deviceMap.values());
        } else {
            for (SearchedDevice searchedDevice : deviceMap.values()) {
                if (null != searchedDevice) {
                    if (null != searchedDevice.getDeviceType() && deviceTypes.contains(searchedDevice.getDeviceType())) {
                        arraySearchedDevice.add(searchedDevice);
                    }
                }
            }
        }

        return arraySearchedDevice;
    }

    /**
     * Only registers the network receiver and does not start search itself; the callback is called
     * at once, on the calling thread, with ERR_INTERNAL when there is no app context.
     */
    public void startServiceWithContext(ErrorCallback callback) {
        ErrorConst ec;
        Context context = SessionInfo.getInstance().getAppContext();
        if (context != null) {
            registerNetworkReceiver(context);
            ec = ErrorConst.RET_USDK_OK;
        } else {
            Logger.debug("SearchService please call init before startService ");
            ec = ErrorConst.ERR_INTERNAL;
        }
        callback.onResult(ec);

    }

    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public void init() {
    }

    public void startService(final ErrorCallback callback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... params) {
                return tryStartService();
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (callback == null) {
                    Logger.info("startService callback is null,so give up this callback.");
                } else {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * Start is requested only after the stop has finished and is requested whatever the stop
     * result was; the start result is discarded.
     */
    public void restartService() {
        stopServiceAsync(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                startService(null);
            }
        });
    }

    /**
     * Returns OK at once when there is no context or search is not running, unregistering the
     * receiver first if a context exists. Otherwise the receiver is unregistered right after the
     * stop is scheduled, without waiting for it.
     */
    public void stopService(ErrorCallback callback) {
        Context context = SessionInfo.getInstance().getAppContext();
        if (context == null || !serviceRunning) {
            if (context != null && networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if (callback != null) {
                callback.onResult(ErrorConst.RET_USDK_OK);
            }
            Logger.debug("stopService service not running");
            return;
        }

        stopServiceAsync(callback);

        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * When the result is OK, including the case where search was already stopped, every cached
     * device is deleted and reported to deviceCallback before the caller's callback.
     */
    public void stopServiceAsync(final ErrorCallback callback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... params) {
                return tryStopService();
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (ErrorConst.RET_USDK_OK == result) {
                    // The ids are copied first because handleDeviceDelete removes entries from the
                    // map during the loop.
                    ArrayList<String> arrayDeviceId = new ArrayList<>(deviceMap.keySet());
                    for (String deviceId : arrayDeviceId) {
                        Logger.debug("stopNativeService mDeviceMap remove deviceId: " + deviceId);
                        // delete code reported for devices dropped when the service stops
                        handleDeviceDelete(deviceId, 65537);
                    }
                }

                if (callback == null) {
                    Logger.info("stopService callback is null,so give up this callback.");
                } else {
                    callback.onResult(result);
                }
            }
        }.execute();
    }


}

/*
 * Gives one entry point over two singletons: the LAN search service and DeviceScanner.
 * startSearchService wraps the caller's callback: a result of RET_USDK_OK marks the scanner
 * running before the caller is told. stopSearchService marks the scanner stopped before asking the
 * LAN service to stop. The other methods pass straight through to one of the two.
 */
package com.galdarix.uhome.search.manager;

import android.content.Context;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.SearchedDevice;
import com.galdarix.uhome.search.service.DeviceScanner;

import java.util.ArrayList;

/**
 * Search facade of the SDK: LAN discovery through search.service.SearchManager and the scan of
 * unconfigured devices through DeviceScanner.
 */
public class SearchManager {
    /**
     * Both delegates are fetched once, when this singleton is created.
     */
    private com.galdarix.uhome.search.service.SearchManager lanSearch = com.galdarix.uhome.search.service.SearchManager.getInstance();
    private DeviceScanner scanner = DeviceScanner.getInstance();

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        lanSearch.init();
    }

    /**
     * Starts the LAN search; once it runs, device scans are allowed too.
     */
    public void startSearchService(final ErrorCallback callback) {
        lanSearch.startServiceWithContext(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                // The scanner is marked running only on RET_USDK_OK; the result is passed to the
                // caller either way.
                if (error == ErrorConst.RET_USDK_OK) {
                    scanner.markRunning();
                }
                // A null caller callback is allowed.
                if (callback != null) {
                    callback.onResult(error);
                }
            }
        });
    }

    public void stopSearchService(ErrorCallback callback) {
        // The scanner is marked stopped right away, whatever result the LAN stop later reports.
        scanner.markStopped();
        lanSearch.stopService(callback);
    }

    public void setDeviceCallback(DeviceCallback callback) {
        lanSearch.setDeviceCallback(callback);
    }

    public ArrayList<SearchedDevice> getSearchedDevices() {
        return lanSearch.getDevices(null);
    }

    public SearchedDevice findDevice(String deviceId) {
        return lanSearch.getDevice(deviceId);
    }

    public ArrayList<ScanDevice> getScanDevices() {
        return scanner.getDevices();
    }

    public void startScan(Context context, ErrorCallback callback) {
        scanner.startScan(context, callback);
    }

    public void stopScan(ErrorCallback callback) {
        scanner.stopScan(callback);
    }

    public void setScanListener(DeviceListener listener) {
        scanner.setDeviceListener(listener);
    }

    private static class InstanceHolder {
        private static SearchManager instance = new SearchManager();
    }
}

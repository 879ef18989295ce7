/*
 * Coordinates BLE search and Wi‑Fi config for BleManager. Search and stop calls are posted to
 * MessageHub's handler, run through BleUserFacade, and report their code on the main thread.
 * Config builds a ConfigReq, sends it through MessageHub with a timeout, and turns the ConfigResp
 * errNo into a success or error callback. Found-device reports come from NotifyDispatcher, are
 * deduplicated by mac in foundMacs, and go to the single BleConfigListener. The singleton
 * constructor wires the facade, the protocol registry and the dispatcher listener before any call
 * can run.
 */
package com.galdarix.uhome.ble.service;

import app.async.MainThreadQueue;
import app.log.Logger;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.api.ResultCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.ble.api.BleConfigListener;
import com.galdarix.uhome.ble.notify.NotifyDispatcher;
import com.galdarix.uhome.ble.notify.NotifyListener;
import com.galdarix.uhome.ble.protocol.ProtocolRegistry;
import com.galdarix.uhome.ble.protocol.config.ConfigReq;
import com.galdarix.uhome.ble.protocol.resp.ConfigResp;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * which provider search result for ble devices
 * and start and stop config for ble device
 */

public class BleUserService {

    private BleUserFacade service;
    private BleConfigListener configListener;

    /**
     * Set true when startSearch returns 0 and false when stopSearch returns 0; a non-zero stop
     * code sets it true.
     */
    private AtomicBoolean configuring;
    /**
     * Macs already passed to the listener during the current search; startSearch and stopSearch
     * clear it, so a device can be reported again on the next search.
     */
    private ArrayList<String> foundMacs = new ArrayList<>();

    private NotifyListener notifyListener = new NotifyListener() {
        @Override
        public void onNotify(String mac, String name, String usn) {
            Logger.error("BleUserService notify device : mac = <%s>,uplusId = <%s>", name, usn);
            // A second notify with the same mac string is dropped, so the listener sees each
            // device once per search.
            if (foundMacs.contains(mac)) {
                Logger.warn("BleUserService notify device fail !!this mac alreadly report!");
                return;
            }
            foundMacs.add(mac);

            if (configListener != null) {
                configListener.onDeviceFound(mac, name, usn);
            } else {
                Logger.warn("BleUserService notify device fail !! no IBleConfigListener find");
            }

        }
    };

    private BleUserService() {
        service = BleUserFacade.getInstance();
        // Facade init runs first, then ProtocolRegistry.register and the dispatcher listener, so
        // ble_search_notify and ble_config_resp can be decoded and delivered.
        service.init();
        ProtocolRegistry.register();
        NotifyDispatcher.getInstance().addListener(notifyListener);
        configuring = new AtomicBoolean(false);
    }

    private ErrorConst checkParams(String deviceMac, String wifiSsid, String wifiPwd, int timeout) {
        // Only the timeout is checked here, inclusive from 5 to 120 seconds: 4 or 121 gives
        // ERR_USDK_INVALID_PARAM and 5 passes. Mac, ssid and password are checked later by the
        // ConfigReq setters.
        if (timeout < 5 || timeout > 120) {
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        return ErrorConst.RET_USDK_OK;
    }

    public static BleUserService getInstance() {
        return InstanceHolder.instance;
    }

    private void notifyConfigResult(final ErrorConst ret, final String mac, final ResultCallback<String> callback) {
        if (callback == null) {
            Logger.warn("startConfig callback is null,so give up callback -error: " + ret + "-mac:" + mac);
        }

        // The result always reaches the callback on the main thread, even when startConfig fails
        // before anything is sent.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {//重复判断，log打印下
                    Logger.warn("startConfig callback is null,so give up callback -error: " + ret + "-mac:" + mac);
                    return;
                }

                if (ret == ErrorConst.RET_USDK_OK) {
                    callback.onSuccess(mac);
                } else {
                    callback.onError(ret);
                }
            }
        });
    }


    public void startSearch(final ErrorCallback callback) {
        // The list is cleared on the caller's thread, before the native start is posted.
        foundMacs.clear();
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                final int code = service.startSearch();
                configuring.set(code == 0 ? true : false);

                if (callback != null) {
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ErrorConst.getErrorConstById(code));
                        }
                    });
                }
            }
        });
    }

    public void setConfigListener(BleConfigListener listener) {
        this.configListener = listener;
    }

    public void stopConfig(final String mac) {
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                service.stopConfig(mac);
            }
        });
    }

    public void startConfig(final String deviceMac, final String wifiSsid, final String wifiPwd, final int timeout, final ResultCallback<String> callback) {
        ErrorConst ret = checkParams(deviceMac, wifiSsid, wifiPwd, timeout);
        if (ret != ErrorConst.RET_USDK_OK) {
            notifyConfigResult(ret, null, callback);
            return;
        }

        ConfigReq configReq = new ConfigReq();

        // If a setter throws, for example on a 33-character SSID, the caller gets
        // ERR_USDK_INVALID_PARAM and nothing is sent.
        try {
            configReq.setMac(deviceMac);
            configReq.setSsid(wifiSsid);
            configReq.setPassword(wifiPwd);
            // BleUserFacade is set as the request's native sender; its send method turns a
            // ConfigReq into a native startConfig call with the request's sn.
            configReq.setNativeSender(service);
        } catch (Exception e) {
            e.printStackTrace();
            notifyConfigResult(ErrorConst.ERR_USDK_INVALID_PARAM, null, callback);
            return;
        }
        MessageHub.getInstance().sendRequest(configReq, timeout, new ResponseCallback() {
            @Override
            public void onResponse(BasicResp basicResp) {
                // The cast relies on ProtocolRegistry pairing ConfigReq with ConfigResp. errNo is
                // mapped to an ErrorConst, and only RET_USDK_OK leads to onSuccess with the
                // response mac.
                ConfigResp bleConfigResp = (ConfigResp) basicResp;
                ErrorConst error = ErrorConst.getErrorConstById(bleConfigResp.getErrNo());
                Logger.debug("ble config .server errNo is %d", bleConfigResp.getErrNo());
                notifyConfigResult(error, bleConfigResp.getMac(), callback);

            }
        });
    }

    public void stopAllConfig() {
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                service.stopAllConfig();
            }
        });
    }

    public void stopSearch(final ErrorCallback callback) {
        // The found list is cleared before the stop is posted, so any report that arrives after
        // this call is passed to the listener again.
        foundMacs.clear();
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                final int code = service.stopSearch();
                configuring.set(code == 0 ? false : true);
                if (callback != null) {
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ErrorConst.getErrorConstById(code));
                        }
                    });
                }
            }
        });
    }

    private static class InstanceHolder {
        private static BleUserService instance = new BleUserService();
    }


}

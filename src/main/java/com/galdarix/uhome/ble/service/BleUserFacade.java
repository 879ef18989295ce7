/*
 * Singleton adapter between the request pipeline and BleUserNative. As a RequestHandler it turns a
 * ConfigReq into a native config start, and it forwards init, search and stop calls unchanged.
 */
package com.galdarix.uhome.ble.service;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.ble.protocol.config.ConfigReq;

public class BleUserFacade implements RequestHandler {

    private BleUserNative nativeApi;

    private BleUserFacade() {
        nativeApi = new BleUserNative();
        // MessageHub is handed to the native API as its package receiver when the facade is built.
        nativeApi.setUserPackageReceive(MessageHub.getInstance());
    }

    public static BleUserFacade getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public int send(BasicReq request) {
        // Any request other than a ConfigReq gets -1 and never reaches the native API.
        if (!(request instanceof ConfigReq)) {
            return -1;
        }

        ConfigReq configReq = (ConfigReq) request;
        return startConfig(configReq.getMac(), configReq.getSsid(), configReq.getPassword(), configReq.getSn());

    }

    public int startConfig(String mac, String ssid, String pwd, int sn) {
        return nativeApi.startConfig(mac, ssid, pwd, sn);
    }

    public void stopConfig(String mac){
        nativeApi.stopConfig(mac);
    }

    public void init() {
        // The SDK proxy is initialised with the app context from SessionInfo before
        // nativeApi.init, so the SDK object exists first.
        BleSdkProxy.getInstance().init(SessionInfo.getInstance().getAppContext());
        nativeApi.init();
    }

    public int startSearch() {
        return nativeApi.startSearch();
    }

    public int stopSearch() {
        return nativeApi.stopSearch();
    }

    public void stopAllConfig() {
        nativeApi.stopAllConfig();
    }


    private static class InstanceHolder {
        private static BleUserFacade instance = new BleUserFacade();
    }
}

/*
 * Forwards SoftAP requests from MessageHub to a ConfigNative instance: send passes each request's
 * buildJson output to the native softAPConfig, and the init and uninit methods wrap the native
 * setup calls. send and initSoftAp log any ConfigException and return its code as the result.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.config.exception.ConfigException;

public class SoftApNativeService implements RequestHandler{
    private ConfigNative nativeConfig;
    
    private static class InstanceHolder{
        private static SoftApNativeService instance = new SoftApNativeService();
    }
    
    private SoftApNativeService(){
        nativeConfig = new ConfigNative();
        // Incoming native packages are delivered to MessageHub, which matches them to pending
        // requests.
        nativeConfig.setUserPackageReceive(MessageHub.getInstance());
    }
    
    public static SoftApNativeService getInstance(){
        return InstanceHolder.instance;
    }
    
    /**
     * 处理应答请求，根据不同类型请求，调用native的方法
     */
    @Override
    public int send(BasicReq req) {
        try {
            return nativeConfig.softAPConfig(req.buildJson());
        } catch (ConfigException e) {
            e.log();
            return e.getCode();
        }
    }
    
    /**
     * 初始化SoftAp<br>
     */
    public int initSoftAp(){
        // The native init yields no code of its own here; the result is RET_USDK_OK's id unless a
        // ConfigException supplies another.
        int errorId = ErrorConst.RET_USDK_OK.getErrorId();
        try {
            nativeConfig.softAPInit();
        } catch (ConfigException e) {
            e.log();
            errorId = e.getCode();
        }
        return errorId;
    }
     
    /**
     * 反初始化SoftAp<br>
     */
    public int uninitSoftAp(){
        // Unlike init, the native return value is passed through as is, with no exception
        // handling.
        return nativeConfig.softAPUninit();
    }
}

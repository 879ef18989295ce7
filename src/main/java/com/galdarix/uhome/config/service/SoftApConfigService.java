/*
 * Runs SoftAP configuration as a singleton gated by a started flag. startService and stopService
 * run the native init or uninit on MessageHub's handler and change the flag only when the native
 * call returns OK. The three device operations (reading Smart-Link error info, reading the
 * device's AP list and details, and pushing a configuration) refuse with ERR_MODULE_UNSTARTED
 * until the flag is set. Once it is set, each builds a request whose native sender is
 * SoftApNativeService and passes it to MessageHub. Response handlers map errNo to an ErrorConst
 * and post the user callback on MainThreadQueue.
 */
package com.galdarix.uhome.config.service;

import app.async.MainThreadQueue;
import app.log.Logger;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.config.api.EncryptionTypeMapper;
import com.galdarix.uhome.config.api.SoftApApInfo;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.config.api.SoftApInfoCallback;
import com.galdarix.uhome.config.json.ApInfo;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.SmartLinkErrInfoGetReq;
import com.galdarix.uhome.config.json.req.SoftapAplistGetReq;
import com.galdarix.uhome.config.json.req.SoftapConfigReq;
import com.galdarix.uhome.config.json.resp.SmartLinkErrInfoGetResp;
import com.galdarix.uhome.config.json.resp.SoftapAplistGetResp;

import java.util.ArrayList;

/**
 * 配网模块，SoftAp配网的具体实现类<br>
 * 
 */
public class SoftApConfigService {

    /**
     * Native sender attached to every request and used directly for init and uninit.
     */
    private SoftApNativeService nativeService;
    
    /**
     * Set and cleared only on MessageHub's handler after a successful native call; volatile so
     * callers on other threads see the change.
     */
    private volatile boolean started;
    
    private SoftApConfigService(){
        nativeService = SoftApNativeService.getInstance();
        
        // Runs once, when the holder class first builds the singleton.
        ConfigProtocol.registerSoftAP();

        started = false;
    }

    /**
     * Holder idiom: the JVM builds the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder{
        private static SoftApConfigService instance = new SoftApConfigService();
    }
    
    /**
     * 获取SoftApConfig的实例 <br>
     * 单例模式，返回其唯一的实例
     * 
     * @return SoftApConfig的实例
     */
    public static SoftApConfigService getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Copies each ApInfo into a SoftApApInfo, mapping its encryption type through
     * EncryptionTypeMapper, then sets the device fields and the list on info in one call; a null
     * AP list from the response would throw here.
     */
    private void fillApList(SoftapAplistGetResp resp, SoftApDeviceConfigInfo info) {
        ArrayList<SoftApApInfo> apList = new ArrayList<SoftApApInfo>(resp.getApList().size());
        for (ApInfo api : resp.getApList()) {
            apList.add(new SoftApApInfo(api.getSsid(), api.getPower(), EncryptionTypeMapper.map(api.getEncryptionType())));
        }
        info.setDeviceInfo(resp.geteProtocolVer(), resp.getTypeId(), resp.getMac(), resp.getIp(), resp.getRoomName(), apList);
    }
    
    public void startService(final ErrorCallback callback){
        // Fast path on the caller's thread: already started means OK is posted without queuing
        // native work.
        if(started){
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.RET_USDK_OK);
                    }else{
                        Logger.warn("startService callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        // Native init runs on MessageHub's handler, not on the caller's thread.
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                final ErrorConst errorConst;
                // Checked again on the handler, so a start that passed the outer check before an
                // earlier queued init succeeded reports OK instead of initializing a second time.
                if(started){
                    errorConst = ErrorConst.RET_USDK_OK;
                }else{
                    Logger.debug("SoftApConfigService startService");
                    int ret = nativeService.initSoftAp();
                    Logger.debug("SoftApConfigService startService ret %d.", ret);
                    errorConst = ErrorConst.getErrorConstById(ret);
                    if(errorConst == ErrorConst.RET_USDK_OK){
                        // Only a successful init marks the module started; after a failure, later
                        // operations keep getting ERR_MODULE_UNSTARTED.
                        started = true;
                    }
                }
                // The handler does the native work, but the user callback always runs on the main
                // thread.
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(errorConst);
                        }else{
                            Logger.warn("startService callback is null,so give up callback");
                        }
                    }
                });
            }
        });
    }
    
    public void stopService(final ErrorCallback callback){
        // Not started: stop does nothing and reports OK.
        if(!started){
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.RET_USDK_OK);
                    }else{
                        Logger.warn("stopService callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        // Uninit also runs on MessageHub's handler, queued behind any pending init.
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("SoftApConfigService stopService");
                int ret = nativeService.uninitSoftAp();
                Logger.debug("SoftApConfigService stopService ret %d.", ret);
                final ErrorConst errorConst = ErrorConst.getErrorConstById(ret);
                if(errorConst == ErrorConst.RET_USDK_OK){
                    // Cleared only on a successful uninit, so after a failed stop the operations
                    // still go to the native module.
                    started = false;
                }
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(errorConst);
                        }else{
                            Logger.warn("stopService callback is null,so give up callback");
                        }
                    }
                });
            }
        });
    }
    
    public void getSmartLinkConfigErrorInfo(final ErrorCallback callback, final ProgressListener progressListener){
        // Gate shared by all three operations: without a successful start they report
        // ERR_MODULE_UNSTARTED and send nothing.
        if(!started){
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_MODULE_UNSTARTED);
                    }else{
                        Logger.warn("getSmartLinkConfigErrorInfo callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        final SmartLinkErrInfoGetReq request = new SmartLinkErrInfoGetReq();
        request.setNativeSender(nativeService);
        if(progressListener != null){
            progressListener.onStart();
        }
        
        // Uses the sendRequest overload without a timeout argument, unlike configDeviceBySoftAp.
        MessageHub.getInstance().sendRequest(request, new ResponseCallback() {
            
            @Override
            public void onResponse(BasicResp r) {
                final SmartLinkErrInfoGetResp resp = (SmartLinkErrInfoGetResp)r;
                Logger.info("getSmartLinkConfigErrorInfo done,result is " + resp.getSmartlinkErrNo());
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Here the listener and the callback both run on the main thread; the
                        // listener gets the Smart-Link error number boxed as an Integer.
                        if(progressListener != null){
                            progressListener.onProgress(resp.getErrNo(), Integer.valueOf(resp.getSmartlinkErrNo()));
                        }
                        if (callback != null) {
                            ErrorConst errorConst = ErrorConst.getErrorConstById(resp.getErrNo());
                            // The Smart-Link-specific number rides along as the secondary id of
                            // the ErrorConst that errNo maps to.
                            errorConst.setSecondErrorId(resp.getSmartlinkErrNo());
                            callback.onResult(errorConst);
                        }else{
                            Logger.warn("getSmartLinkConfigErrorInfo callback is null,so give up callback");
                        }
                    }
                });
            }
        });
    }
    
    /**
     * 配置设备信息 <br>
     * @param deviceInfo 设备信息
     * @param security 是否安全的配置信息传输通道
     * @param callback 信息配置结果回调
     * @param progressListener 配置结果通过progressListener回调返回，progressMessage为设备ID
     */
    public void configDeviceBySoftAp(final SoftApDeviceConfigInfo deviceInfo, boolean security, final ErrorCallback callback, final ProgressListener progressListener){
        // Checked before the null test below, so an unstarted module reports ERR_MODULE_UNSTARTED
        // even for null info.
        if(!started){
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_MODULE_UNSTARTED);
                    }else{
                        Logger.warn("configDeviceBySoftAp callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        if(deviceInfo == null){
            Logger.warn("configDeviceBySoftAp deviceConfigInfo is null.");
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_INVALID_PARAM);
                    }else{
                        Logger.warn("configDeviceBySoftAp callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        final SoftapConfigReq request = new SoftapConfigReq();
        
        try {
            request.setNativeSender(nativeService);
            // Any getter or setter that throws, such as name() on a null DHCP type, ends in the
            // catch with ERR_USDK_INVALID_PARAM and nothing sent.
            request.setTypeId(deviceInfo.getTypeId());
            request.setApPassword(deviceInfo.getApPassword());
            request.setApSsid(deviceInfo.getApSsid());
            request.setSecurity(security?1:0);
            
            request.setMainDomain(deviceInfo.getMainDomain());
            request.setMainDomainPort(deviceInfo.getMainDomainPort());
            request.setCountry(deviceInfo.getCountry());
            request.setDhcpType(deviceInfo.getDhcpType().name());
            request.setAssistantDomain(deviceInfo.getAssistantDomain());
            request.setAssistantDomainPort(deviceInfo.getAssistantDomainPort());

            // Static address fields, the password and the room name are always sent empty.
            request.setIp("");
            request.setMask("");
            request.setGateway("");
            request.setDns("");
            request.setPassword("");
            request.setRoomName("");
        } catch (Exception e) {
            Logger.error("configDeviceBySoftAp Error" + e.getMessage());
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.ERR_USDK_INVALID_PARAM);
                    }else{
                        Logger.warn("configDeviceBySoftAp callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        // Fixed 15-second wait for the device's reply, outside the 30 to 120 range used for
        // Smart-Link.
        int timeout = 15;
        if(progressListener != null){
            progressListener.onStart();
        }
        
        MessageHub.getInstance().sendRequest(request, timeout, new ResponseCallback() {
            
            @Override
            public void onResponse(final BasicResp response) {
                // The listener runs on the response thread with the raw errNo and the device ID
                // taken from the caller's deviceInfo, not from the response.
                if(progressListener != null){
                    progressListener.onProgress(response.getErrNo(), deviceInfo.getDeviceId());
                }
                
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(ErrorConst.getErrorConstById(response.getErrNo()));
                        }else{
                            Logger.warn("configDeviceBySoftAp callback is null,so give up callback");
                        }
                    }
                });
            }
        });
    }

    /**
     * 向SoftAp设备获取SoftApDeviceConfigInfo信息 
     * 
     * @param callback 获取softap设备配置信息的回调，Errorconst表示错误码，0为成功，非0参考{@link ErrorConst}
     * @param progressListener  获取到的SoftAP信息通过ProgressListener回调返回，progressMessage类型为SoftApDeviceConfigInfo
     */
    public void getSoftApDeviceConfigInfo(final SoftApInfoCallback callback, final ProgressListener progressListener){
        if(!started){
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(null, ErrorConst.ERR_MODULE_UNSTARTED);
                    }else{
                        Logger.warn("getSoftApDeviceConfigInfo callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        final SoftapAplistGetReq request = new SoftapAplistGetReq();
        request.setNativeSender(nativeService);
        if(progressListener != null){
            progressListener.onStart();
        }
        
        MessageHub.getInstance().sendRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(final BasicResp r) {
                // Built and filled even when errNo reports failure, so the listener always
                // receives an info object; only the callback withholds it on error.
                final SoftApDeviceConfigInfo deviceConfigInfo = new SoftApDeviceConfigInfo();
                
                SoftapAplistGetResp resp = (SoftapAplistGetResp)r;
                fillApList(resp, deviceConfigInfo);
                if(progressListener != null){
                    progressListener.onProgress(resp.getErrNo(), deviceConfigInfo);
                }
                
                final ErrorConst errorConst = ErrorConst.getErrorConstById(resp.getErrNo());
                // On failure the callback gets null info with the mapped error; on success it gets
                // the filled object with RET_USDK_OK.
                if(errorConst != ErrorConst.RET_USDK_OK){
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(null, errorConst);
                            }else{
                                Logger.warn("getSoftApDeviceConfigInfo callback is null,so give up callback");
                            }
                        }
                    });
                }else{
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(deviceConfigInfo, ErrorConst.RET_USDK_OK);
                            }else{
                                Logger.warn("getSoftApDeviceConfigInfo callback is null,so give up callback");
                            }
                        }
                    });
                }
            }
        });
    }
}

/*
 * Runs Smart-Link network configuration as a process-wide singleton. A start call validates the
 * timeout, copies the type IDs and claims the single in-progress slot in the status field. It then
 * builds a SmartLinkConfigReq and hands it to MessageHub, whose response callback frees the slot,
 * checks the returned device ID and posts the outcome. Each request carries SmartLinkNativeService
 * as its native sender, and stopping calls that same native service directly. Result callbacks are
 * posted on MainThreadQueue, while progress listener calls run on whichever thread runs the method
 * or the response.
 */
package com.galdarix.uhome.config.service;

import android.text.TextUtils;

import app.async.MainThreadQueue;
import app.log.Logger;
import app.util.CollectionUtils;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.util.TypeIdUtils;
import com.galdarix.uhome.config.api.ConfigCallback2;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.SmartLinkConfigReq;
import com.galdarix.uhome.config.json.resp.SmartLinkConfigResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网模块，Smart-Link配网的具体实现类<br>
 * 实现smart-link配网和停止配网的功能<br>
 * 
 */
public class SmartLinkConfigService {

    /**
     * Shared native sender: the same singleton is attached to every start request and is called
     * directly by stopSmartLinkConfig.
     */
    private SmartLinkNativeService nativeService;

    /**
     * smartlink的配网状态 <br>
     * 未开始和服务器等待回调
     */
    private enum SmartLinkStatus{
        /**
         * Idle: a new configuration may start, and a stop call reports OK at once without calling
         * the native layer.
         */
        SMART_LINK_STATUS_NOT_STARTED,
        /**
         * A start request was handed to MessageHub and its response has not arrived yet; while
         * set, new starts are refused with config-in-progress.
         */
        SMART_LINK_STATUS_REQUEST_SERVER,
    }
    
    /**
     * Volatile plus synchronized accessors make the latest value visible to the caller thread, the
     * MessageHub response thread and the main thread.
     */
    private volatile SmartLinkStatus status;
    
    private SmartLinkConfigService(){
        nativeService = SmartLinkNativeService.getInstance();
        
        // Runs once, when the holder class first builds the singleton, before any request of this
        // module is sent.
        ConfigProtocol.registerSmartlink();
        
        setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
    }

    /**
     * Accepts 30 to 120 seconds inclusive: 30 and 120 pass, while 29 or 121 give
     * ERR_USDK_INVALID_PARAM.
     */
    private ErrorConst validateTimeout(int timeout) {
        ErrorConst result = ErrorConst.RET_USDK_OK;
        if (timeout < 30 || timeout > 120){
            result = ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        return result;
    }

    /**
     * Holder idiom: the JVM builds the instance lazily and thread-safely on the first getInstance
     * call, with no explicit locking.
     */
    private static class InstanceHolder{
        private static SmartLinkConfigService instance = new SmartLinkConfigService();
    }
    
    /**
     * 获取SmartLinkConfig的实例 <br>
     * 单例模式，返回其唯一的实例
     * 
     * @return SmartLinkConfig的实例
     */
    public static SmartLinkConfigService getInstance(){
        return InstanceHolder.instance;
    }
    
    /**
     * Reports an early failure with a null device ID, on the main thread, for the start paths that
     * stop before any request is sent.
     */
    private void notifyConfigResult(final ConfigCallback2 callback, final ErrorConst errorConst) {
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(null, errorConst);
                }else{
                    Logger.warn("configDeviceBySmartLink callback is null,so give up callback");
                }
            }
        });
    }
    
    private synchronized void setStatus(SmartLinkStatus status){
        this.status = status;
    }
    
    private synchronized SmartLinkStatus getStatus(){
        return this.status;
    }
    
    /**
     * 调用该函数停止Smart-Link配网 <br>
     */
    public void stopSmartLinkConfig(final ErrorCallback callback, final ProgressListener progressListener){
        Logger.info("stop device config begin!");
        Logger.debug("current smart link config state is:" + getStatus());
        
        final int result;
        // Nothing pending: reply OK on the main thread without calling the progress listener or
        // the native layer.
        if(getStatus() == SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED){
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(ErrorConst.RET_USDK_OK);
                    }else{
                        Logger.warn("stopSmartLinkConfig callback is null,so give up callback");
                    }
                }
            });
            return;
        }
        
        if (progressListener != null) {
            progressListener.onStart();
        }
        
        // Synchronous native stop; the returned int is both the progress code and the id mapped to
        // an ErrorConst for the callback.
        result = nativeService.stopConfig2();
        
        // Only a zero return frees the slot; any other result leaves the status at REQUEST_SERVER,
        // so later starts keep being refused until a response or a successful stop.
        if (result == 0){
            setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
        }
        
        if (progressListener != null) {
            progressListener.onProgress(result, null);
        }

        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(ErrorConst.getErrorConstById(result));
                }else{
                    Logger.warn("stopSmartLinkConfig callback is null,so give up callback");
                }
            }
        });
    }
    
    /**
     * Smart-Link建立APP与接好电的设备连接关系 <br>
     * @param apSsid Smart-Link路由器SSID
     * @param apPassword Smart-Link路由器Password
     * @param devId 指定设备ID，null或空的情况下返回任意新发现设备的设备ID
     * @param timeout 当前配网时长（单位：秒）
     * @param callback 用户配网结果的回调
     * @param progressListener 配网结果通过progressListener返回，progressMessage为包含设备ID和scm的List
     */
    public void configDeviceBySmartLink(String apSsid, String apPassword, String devId, int timeout, ConfigCallback2 callback, ProgressListener progressListener){
    	// Plain variant: no type filter and security off.
    	configDeviceBySmartLinkWithOptions(apSsid, apPassword, devId, null, timeout, false, callback, progressListener);
    }

    /**
     * 建立APP与接好电的设备连接关系 <br>
     * @param apSsid Smart-Link路由器SSID
     * @param apPassword Smart-Link路由器Password
     * @param devId 指定设备ID，null或空的情况下返回任意新发现设备的设备ID
     * @param typeIds 指定设备类型
     * @param timeout 当前配网时长（单位：秒）
     * @param security 绑定设备是否安全
     * @param callback 用户配网结果的回调
     * @param progressListener 配网结果通过progressListener返回，progressMessage为包含设备ID和scm的List
     */
    public void configDeviceBySmartLinkWithOptions(String apSsid, String apPassword, String devId, ArrayList<String> typeIds, int timeout, boolean security, ConfigCallback2 callback, ProgressListener progressListener){
        // Checked first, so a bad timeout fails without changing the status or saving type IDs.
        ErrorConst errorConst = validateTimeout(timeout);
        
        // Copies the caller's list so later changes by the caller reach neither the saved IDs nor
        // the request; null or empty becomes a fresh empty list.
        if(CollectionUtils.isEmpty(typeIds)){
            typeIds = new ArrayList<String>();
        }else{
            typeIds = new ArrayList<String>(typeIds);
        }
        
        if(errorConst == ErrorConst.RET_USDK_OK){
            // Saved as soon as the timeout is valid, even if the next step refuses the start
            // because one is already in progress.
            TypeIdUtils.save(typeIds);
        }else{
            notifyConfigResult(callback, errorConst);
            return;
        }

        // Check and set under the instance lock so two concurrent starts cannot both see
        // NOT_STARTED; the synchronized accessors reenter the same lock.
        synchronized (this){
            if(getStatus() != SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED){
                Logger.error("SmartLink error, error id is <%d>", ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.getErrorId());
                notifyConfigResult(callback, ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS);
                return;
            }
            setStatus(SmartLinkStatus.SMART_LINK_STATUS_REQUEST_SERVER);
        }
        Logger.info("configDeviceBySmartLink begin......");
        
        final SmartLinkConfigReq request = new SmartLinkConfigReq();
        try {
            request.setNativeSender(nativeService);
            // apSsid must not be null: trim() on null throws, which lands in the catch below and
            // reports ERR_USDK_INVALID_PARAM.
            request.setApSsid(apSsid.trim());
            // Null password and device ID are sent as empty strings; an empty devId means any
            // newly found device is accepted.
            request.setApPassword(apPassword == null?"":apPassword);
            request.setDevId(devId == null ? "" : devId);
            request.setTypeId(typeIds);
            request.setTimeout(timeout);
            request.setSecurity(security?1:0);
        } catch (Exception e) {
            Logger.error("configDeviceBySmartLink Error" + e.getMessage());

            // Releases the slot claimed above; without this every later start would fail with
            // config-in-progress.
            setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
            notifyConfigResult(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        if (progressListener != null) {
            progressListener.onStart();
        }
        
        // The same timeout bounds the wait; after a successful hand-off this response callback is
        // the only place in this class that frees the slot.
        MessageHub.getInstance().sendRequest(request, timeout, new ResponseCallback() {
            @Override
            public void onResponse(BasicResp r) {
                // Freed before any checks or notification, so a new start is allowed even before
                // the caller hears the result.
                setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
                final SmartLinkConfigResp resp = (SmartLinkConfigResp)r;
                ErrorConst finalError = ErrorConst.getErrorConstById(resp.getErrNo());
                Logger.debug("smartlink config .server errNo is %d", resp.getErrNo());

                // Progress message is [devId, scm] in that order, passed with the raw server errNo
                // before the remapping below.
                List<String> progress = new ArrayList<String>(2);
                progress.add(resp.getDevId());
                progress.add(resp.getScm());
                if (progressListener != null) {
                    progressListener.onProgress(resp.getErrNo(), progress);
                }

                // Only refines the reported error; the callback still receives resp.getDevId()
                // whatever finalError ends up as.
                switch (finalError) {
                case RET_USDK_OK:
                    // A success without a device ID becomes custom internal error -1.
                    if (TextUtils.isEmpty(resp.getDevId())) {
                        Logger.error("smartlink config result is ok,but devId is empty");
                        finalError = ErrorConst.getCustomInternalErrorConst(-1);
                    } else if(!(TextUtils.isEmpty(devId)) && !(resp.getDevId().endsWith(devId))){
                        Logger.error("smartlink config result is ok,but received devid not match");
                        finalError = ErrorConst.getCustomInternalErrorConst(-2);
                    }
                    break;
                case ERR_INTERNAL:
                    // Logs internal failures except for one specific error id, which is passed on
                    // without a log line.
                    if (finalError.getErrorId() != -21103) {
                        Logger.error("smartlink config failed.errNo is %d", resp.getErrNo());
                    }
                    break;
                case ERR_USDK_TIMEOUT:
                    if (TextUtils.isEmpty(devId)) {
                        Logger.error("smartlink config timeout,and devId to be matched is empty,so return timeout");
                    }
                    break;
                default:
                    break;
                }

                // Copied into a final local because the anonymous Runnable can capture only
                // effectively final values.
                final ErrorConst notifyError = finalError;
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(resp.getDevId(), notifyError);
                        } else {
                            Logger.warn("configDeviceBySmartLink callback is null,so give up callback");
                        }
                    }
                });
            }
        });
    }
}

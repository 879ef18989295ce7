/*
 * Base for device-control services that keeps a map of registered devices by id, sends attribute
 * reads, attribute writes and operations through MessageHub, and turns native device events into
 * status, alarm and attribute updates on Device objects and their sub-devices. Request results and
 * listener notifications are posted to MainThreadQueue, so callers always get them asynchronously.
 * Two background loops share the device map: PropertyQueue sends getAllProperty after a connect
 * until attributes arrive, and OnlineChecker marks sub-devices offline after ten minutes without
 * an update. The constructor hooks the event listener, and initProfile must run before any method
 * that reads context.
 */
package com.galdarix.uhome.control.base.netquality;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.async.AsyncTask2;
import app.async.MainThreadQueue;
import app.async.SerialTaskQueue;
import app.sdk.core.json.JsonObject2;
import app.log.Logger;
import app.util.CollectionUtils;
import app.util.ManifestUtils;
import app.util.StringBytesCodec;

import com.galdarix.uhome.base.api.DeviceRegistry;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.service.ProfileService;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;
import com.galdarix.uhome.base.util.StorageUtil;
import com.galdarix.uhome.control.base.device.AlarmListener;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceAlarm;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.DeviceAttribute;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.base.device.OperCallback;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ResultCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.device.StatusCallback;
import com.galdarix.uhome.control.base.json.ControlBaseProtocol;
import com.galdarix.uhome.control.base.json.OperArgs;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;
import com.galdarix.uhome.control.base.listener.DeviceEventListener;
import com.galdarix.uhome.control.base.listener.NotifyDispatcher;
import com.galdarix.uhome.control.base.result.ReadResult;
import com.galdarix.uhome.control.base.result.SubDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the module-started check, native disconnect, event filtering by target id,
 * sub-device construction and the public entry points; this class holds the shared request
 * plumbing, event handling and background loops.
 */
public abstract class BaseControlService {
    /**
     * Keyed by devId; registerDevice and unregisterDevice write it under the instance lock, while
     * getDevice, the request methods and the event listener read it without that lock.
     */
    private HashMap<String, Device> deviceMap = new HashMap<String, Device>();


    /**
     * deviceListener is a field initializer, so it is already built when it is handed to the
     * dispatcher here; mainHandler is bound to the main looper so the delayed property refresh in
     * DeviceAllPropertyTask is scheduled there.
     */
    public BaseControlService() {
        ControlBaseProtocol.register();
        NotifyDispatcher.getInstance().addListener(deviceListener);
        propertyQueue = new PropertyQueue();
        onlineChecker = new OnlineChecker();
        mainHandler = new Handler(Looper.getMainLooper());
    }



    /**
     * Example: null or [3] gives false, [1, 2] gives true; only this multi-entry case triggers the
     * commercial air-conditioner rejection in the request methods.
     */
    private boolean hasSubDevices(ArrayList<Integer> subDeviceList) {
        //为空 或者 只有一个子设备 则不是多子设备查询
        return null != subDeviceList && subDeviceList.size() > 1;
    }

    /**
     * Overridable factories used by writeDeviceAttribute, readDeviceAttribute and
     * execDeviceOperation, so a subclass can supply its own request subclass without repeating the
     * send logic.
     */
    protected DeviceAttrReadReq newAttrReadRequest() {
        return new DeviceAttrReadReq();
    }

    protected DeviceAttrWriteReq newAttrWriteRequest() {
        return new DeviceAttrWriteReq();
    }

    protected DeviceOperReq newOperRequest() {
        return new DeviceOperReq();
    }

    /**
     * Checked first by writeDeviceAttribute, readDeviceAttribute, execDeviceOperation,
     * connectGateway, queryDeviceAttribute and connectDeviceByMac; when it is false they report
     * ERR_MODULE_UNSTARTED without sending anything.
     */
    protected abstract boolean isModuleStarted();

    /**
     * Runs on the MessageHub handler inside disconnectDevice; only a RET_USDK_OK result makes the
     * local Device disconnect as well.
     */
    protected abstract ErrorConst disconnectNative(String devId);


    protected SerialTaskQueue netHelper;

    /**
     * Queue of device ids waiting for a getAllProperty read, drained by one background loop.
     */
    private PropertyQueue propertyQueue;
    /**
     * Tracks sub-devices reported by alarm and attribute events and marks them offline after a
     * silence timeout.
     */
    private OnlineChecker onlineChecker;
    /**
     * Used only to post the delayed re-enqueue of a device that has not yet returned its
     * properties.
     */
    private Handler mainHandler;

    /**
     * Set only by initProfile; hasAppIdAndKey and the NetQualityManager calls read it, so
     * initProfile has to run first.
     */
    protected Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Every callback of deviceListener returns immediately when this is false for the event's
     * targetId.
     */
    protected abstract boolean isNotifyAllowed(int targetId);

    /**
     * Copies each native attribute into a new DeviceAttribute, adds names not yet in
     * deviceAttributes to both deviceAttributes and result, and for known names whose value
     * differs updates the stored object and puts the copy in result; returns true when anything
     * was added or changed. Example: stored {mode=1}, native [mode=2, temp=20] leaves stored
     * {mode=2, temp=20}, result {mode=2, temp=20} and returns true; native [mode=1] returns false
     * with result empty.
     */
    private boolean mergeAttributes(HashMap<String, DeviceAttribute> deviceAttributes, List<DeviceAttribute> nativeAttrList, HashMap<String, DeviceAttribute> result, boolean isNoMainDevice) {

        // A null list changes nothing and reports no change.
        if (null == nativeAttrList) {
            return false;
        }

        boolean isChanged = false;

        for (DeviceAttribute nAttr : nativeAttrList) {
            // Entries without a name can't be keyed, so they are logged and skipped instead of
            // stopping the merge.
            if (null == nAttr || null == nAttr.getName()) {

                Logger.warn("compareAttrMap error nAttr = %s", nAttr);
                continue;
            }

            // When merging into a sub-device the list of sub-device ids is not copied as an
            // attribute; the match here ignores case, unlike the exact "subdeviceList" lookups in
            // the listener.
            if (isNoMainDevice && nAttr.getName().equalsIgnoreCase("subDeviceList")) {
                continue;
            }

            // The stored and reported objects are fresh copies, so later changes to the caller's
            // list entries don't reach the device map.
            DeviceAttribute javaAttr = new DeviceAttribute(nAttr.getName(), nAttr.getValue());

            String name = javaAttr.getName();
            DeviceAttribute attr = deviceAttributes.get(name);
            if (attr == null) {
                deviceAttributes.put(name, javaAttr);
                result.put(name, javaAttr);
                isChanged = true;
                continue;
            }

            // Keys match by exact name; the stored attribute is updated in place so anyone holding
            // it sees the new value, while result receives the copy.
            if (!attr.getValue().equals(javaAttr.getValue())) {
                result.put(name, javaAttr);

                attr.setValue(javaAttr.getValue());
                isChanged = true;
            }
        }

        return isChanged;
    }

    /**
     * Called by getOrCreateSubDevice only when the main device has no sub-device with that id; the
     * returned object has its status set immediately, so it must not be null.
     */
    protected abstract Device createSubDevice(Device device, int subDeviceId);

    /**
     * Builds a JSON object with profile_path (the app files directory plus a trailing slash) and
     * profile_url from ProfileService and passes it to ProfileService.init; the return code is
     * only logged, so a failed init does not stop the service.
     */
    public void initProfile(Context ctx) {
        context = ctx;
        String dirPath = StorageUtil.getFilesDir(ctx).getPath();
        String profilePath = dirPath + "/";
        JsonObject2 extraData = new JsonObject2();
        extraData.putString("profile_path", profilePath);
        extraData.putString("profile_url", ProfileService.getInstance().getProfileServiceUrl());
        String jsonData = extraData.toJsonString();
        Logger.debug("ProFileNative init with <%s>", jsonData);
        int ret = ProfileService.getInstance().init(ctx, jsonData);
        Logger.debug("ProFileNative init with <%s> ret %d", jsonData, ret);
    }

    /**
     * 上报错误结果
     *
     * @param error            errorId
     * @param errorCallback callback
     */
    protected void postErrorResult(final ErrorConst error, final ErrorCallback errorCallback) {
        // A null callback means nothing is posted; otherwise the error is delivered later on the
        // main-thread queue, so even immediate validation failures reach the caller after this
        // method returns.
        if (null == errorCallback) {
            return;
        }

        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (null == errorCallback) {
                    return;
                }

                errorCallback.onResult(error);
            }

        });
    }


    /**
     * Same delivery rule as postErrorResult, for OperCallback, with a null payload alongside the
     * error.
     */
    protected void postErrorStatus(final ErrorConst error, final OperCallback callback) {
        if (null == callback) {
            return;
        }

        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (null == callback) {
                    return;
                }

                callback.onResult(error, null);
            }

        });
    }

    /**
     * Same delivery rule as postErrorResult, for ResultCallback, with an empty string as the
     * payload.
     */
    protected void postErrorCallback(final ErrorConst error, final ResultCallback callback) {
        if (null == callback) {
            return;
        }

        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (null == callback) {
                    return;
                }

                callback.onResult(error, "");
            }

        });
    }

    protected void writeDeviceAttribute(RequestHandler requestHandler, final String devId, String name, String value, ArrayList<Integer> subDeviceList, boolean isNotOperIfSubDevNull, final int timeout, final ErrorCallback errorCallback, final ProgressListener progressListener) {
        // Checks run in a fixed order and the first failure wins: module started, device
        // registered, multi-sub-device write on a commercial air conditioner, then a null
        // subDeviceList. Unlike readDeviceAttribute and execDeviceOperation, an unregistered devId
        // is rejected here.
        if (!isModuleStarted()) {
            postErrorResult(ErrorConst.ERR_MODULE_UNSTARTED, errorCallback);
            return;
        }

        //检测下是否商用空调，是则不支持多子设备一起控制
        Device device = deviceMap.get(devId);
        if (null == device) {
            Logger.error("writeDeviceAttribute device not found in deviceMap ");
            postErrorResult(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND, errorCallback);
            return;
        }

        // Example: subDeviceList [1, 2] on a commercial air conditioner gives
        // ERR_USDK_NOT_SUPPORT; [1] on the same device passes on to the next check.
        if (hasSubDevices(subDeviceList) && device.isCommercialAirCondition()) {
            Logger.error("writeDeviceAttribute Commercial air conditioning does not support control multiple subDevice ");
            postErrorResult(ErrorConst.ERR_USDK_NOT_SUPPORT, errorCallback);
            return;
        }

        //subDeviceList 为空时不下发：isNotOperIfSubDevNull 为 true 返回参数错误，否则返回不支持
        if ((null == subDeviceList && !isNotOperIfSubDevNull)) {
            Logger.error("writeDeviceAttribute subdeviceList is null");
            postErrorResult(ErrorConst.ERR_USDK_NOT_SUPPORT, errorCallback);
            return;
        } else if (null == subDeviceList && isNotOperIfSubDevNull) {
            Logger.error("writeDeviceAttribute subdeviceList is null");
            postErrorResult(ErrorConst.ERR_USDK_INVALID_PARAM, errorCallback);
            return;
        }

        // An empty but non-null subDeviceList passes the checks above and is sent as is.
        DeviceAttrWriteReq request = newAttrWriteRequest();

        // IllegalArgumentException from the setters or from sendRequest is turned into
        // ERR_USDK_INVALID_PARAM by the catch below.
        try {
            request.setNativeSender(requestHandler);
            request.setDevId(devId);
            request.setName(name);
            request.setValue(value);
            request.setTimeout(timeout);
            request.setSubdeviceList(subDeviceList);

            // onStart is called before send. onProgress later receives the raw error number from the
            // response.
            if (progressListener != null) {
                progressListener.onStart();
            }

            // The progress listener receives the raw error number before it is mapped; the mapped
            // ErrorConst is then posted to errorCallback through postErrorResult.
            MessageHub.getInstance().sendRequest(request, timeout, new ResponseCallback() {

                @Override
                public void onResponse(BasicResp resp) {
                    if (progressListener != null) {
                        progressListener.onProgress(resp.getErrNo(), null);
                    }

                    final ErrorConst error = ErrorConst.getErrorConstById(resp.getErrNo());
                    // For an invalid-command result the device's reason is attached as the second
                    // error id; the cast relies on the response to a write request being a
                    // DeviceAttrWriteResp.
                    if (error == ErrorConst.ERR_USDK_INVALID_COMMAND) {
                        error.setSecondErrorId(((DeviceAttrWriteResp) resp).getReason());
                    }

                    postErrorResult(error, errorCallback);
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.error("writeDeviceAttribute Error = %s", e.getMessage());
            postErrorResult(ErrorConst.ERR_USDK_INVALID_PARAM, errorCallback);
        }
    }

    /**
     * Reports every outcome through callback on the main-thread queue. Unlike
     * writeDeviceAttribute, an unregistered devId is not rejected and a null subDeviceList is not
     * checked; both go straight to the request.
     */
    public void readDeviceAttribute(RequestHandler requestHandler, final String devId, String name, ArrayList<Integer> subDeviceList, final int timeout, final ReadCallback callback, final ProgressListener progressListener) {

        // Created before any check so every branch's runnable writes its error into the same
        // object and reads it back; value is filled only on a successful response.
        final ReadResult readResult = new ReadResult();
        if (!isModuleStarted()) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readResult.error = ErrorConst.ERR_MODULE_UNSTARTED;
                    if (null != callback)
                        callback.onResult(readResult.error, readResult.value);
                    else {
                        Logger.warn("readDeviceAttribute callback is null,so give up callback");
                    }
                }
            });

            return;
        }
        //检测下是否商用空调，是则不支持多子设备一起控制
        Device device = deviceMap.get(devId);
        // A null device skips the commercial air-conditioner check instead of failing.
        if (hasSubDevices(subDeviceList) && null != device && device.isCommercialAirCondition()) {
            Logger.error("tryReadDeviceAttribute Commercial air conditioning does not support control multiple subDevice ");
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readResult.error = ErrorConst.ERR_USDK_NOT_SUPPORT;
                    if (null != callback)
                        callback.onResult(readResult.error, readResult.value);
                    else {
                        Logger.warn("readDeviceAttribute callback is null,so give up callback");
                    }
                }
            });
            return;
        }

        DeviceAttrReadReq request = newAttrReadRequest();

        try {
            request.setNativeSender(requestHandler);
            request.setDevId(devId);
            request.setName(name);
            request.setSubdeviceList(subDeviceList);
            request.setTimeout(timeout);

            if (progressListener != null) {
                progressListener.onStart();
            }

            MessageHub.getInstance().sendRequest(request, timeout, new ResponseCallback() {
                @Override
                public void onResponse(BasicResp resp) {
                    if (progressListener != null) {
                        progressListener.onProgress(resp.getErrNo(), null);
                    }
                    // value is copied only for RET_USDK_OK; for other errors the callback gets
                    // whatever value ReadResult holds by default.
                    readResult.error = ErrorConst.getErrorConstById(resp.getErrNo());
                    if (readResult.error == ErrorConst.RET_USDK_OK) {
                        readResult.value = ((DeviceAttrReadResp) resp).getValue();
                    } else if (readResult.error == ErrorConst.ERR_USDK_INVALID_COMMAND) {
                        readResult.error.setSecondErrorId(((DeviceAttrReadResp) resp).getReason());
                    }
                    // The callback runs on the main-thread queue after the response, whatever
                    // thread MessageHub delivered it on.
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback)
                                callback.onResult(readResult.error, readResult.value);
                            else {
                                Logger.warn("readDeviceAttribute callback is null,so give up callback");
                            }
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.error("tryReadDeviceAttr Error = %s", e.getMessage());
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readResult.error = ErrorConst.ERR_USDK_INVALID_PARAM;
                    if (null != callback) {
                        callback.onResult(readResult.error, readResult.value);

                    } else {
                        Logger.warn("readDeviceAttribute callback is null,so give up callback");
                    }
                }
            });
        }
    }

    public void execDeviceOperation(RequestHandler requestHandler, final String devId, String op, List<DeviceArgument> args, ArrayList<Integer> subDeviceList, boolean isNotOperIfSubDevNull, final int timeout, final ErrorCallback errorCallback, final ProgressListener progressListener) {
        // Validation matches writeDeviceAttribute except that an unregistered devId is not
        // rejected; it only skips the commercial air-conditioner check. args must be non-null
        // because its size presizes the converted list.
        if (!isModuleStarted()) {
            postErrorResult(ErrorConst.ERR_MODULE_UNSTARTED, errorCallback);
            return;
        }

        //检测下是否商用空调，是则不支持多子设备一起控制
        Device device = deviceMap.get(devId);
        if (hasSubDevices(subDeviceList) && null != device && device.isCommercialAirCondition()) {
            Logger.error("execDeviceOperation Commercial air conditioning does not support control multiple subDevice ");
            postErrorResult(ErrorConst.ERR_USDK_NOT_SUPPORT, errorCallback);
            return;
        }

        // The flag only picks the error: a null list gives ERR_USDK_NOT_SUPPORT when
        // isNotOperIfSubDevNull is false and ERR_USDK_INVALID_PARAM when it is true; an empty list
        // still goes through.
        if ((null == subDeviceList && !isNotOperIfSubDevNull)) {
            Logger.error("execDeviceOperation subdeviceList is null");
            postErrorResult(ErrorConst.ERR_USDK_NOT_SUPPORT, errorCallback);
            return;
        } else if (null == subDeviceList && isNotOperIfSubDevNull) {
            Logger.error("execDeviceOperation subdeviceList is null");
            postErrorResult(ErrorConst.ERR_USDK_INVALID_PARAM, errorCallback);
            return;
        }
        DeviceOperReq request = newOperRequest();

        try {
            request.setNativeSender(requestHandler);
            request.setDevId(devId);
            request.setOp(op);

            // Each DeviceArgument becomes one OperArgs with the same name and value, in the same
            // order.
            ArrayList<OperArgs> runtimeArgs = new ArrayList<OperArgs>(args.size());
            for (DeviceArgument arg : args) {
                OperArgs runtimeArg = new OperArgs();
                runtimeArg.setValue(arg.getValue());
                runtimeArg.setName(arg.getName());

                runtimeArgs.add(runtimeArg);
            }

            request.setArgs(runtimeArgs);
            request.setTimeout(timeout);
            request.setSubdeviceList(subDeviceList);

            if (progressListener != null) {
                progressListener.onStart();
            }

            // Same response handling as writeDeviceAttribute: raw error number to progress, reason
            // attached for invalid commands, mapped error posted to errorCallback.
            MessageHub.getInstance().sendRequest(request, timeout, new ResponseCallback() {

                @Override
                public void onResponse(BasicResp resp) {
                    if (progressListener != null) {
                        progressListener.onProgress(resp.getErrNo(), null);
                    }

                    final ErrorConst error = ErrorConst.getErrorConstById(resp.getErrNo());
                    if (error == ErrorConst.ERR_USDK_INVALID_COMMAND) {
                        error.setSecondErrorId(((DeviceOperResp) resp).getReason());
                    }
                    postErrorResult(error, errorCallback);
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.error("execDeviceOperation Error = %s", e.getMessage());
            postErrorResult(ErrorConst.ERR_USDK_INVALID_PARAM, errorCallback);
        }
    }

    /**
     * Registered with NotifyDispatcher in the constructor. Each callback drops events rejected by
     * isNotifyAllowed, events for devIds not in deviceMap, and events for devices with no connect
     * request (state changes to STATUS_UNCONNECT excepted).
     */
    DeviceEventListener deviceListener = new DeviceEventListener() {

        // STATUS_UNCONNECT is let through even without a connect request; a status equal to the
        // current one is dropped. For STATUS_CONNECTED, a device that already has attributes and
        // is online goes straight to STATUS_READY; otherwise it becomes CONNECTED and
        // onDeviceConnected queues a getAllProperty read. Example: a device with no attributes
        // reporting CONNECTED gets status CONNECTED and is enqueued.
        @Override
        public void onDeviceStateChange(int targetId, String devId, DeviceStatus2 status, int errorId) {
            Logger.debug("BaseControlService <%s> notifyDevStateChange:%s,%d", devId, status, errorId);

            if (!isNotifyAllowed(targetId)) {
                return;
            }

            Device device = deviceMap.get(devId);
            if (null == device) {
                Logger.info("No this device!!! lost device id = " + devId);
                return;
            }

            // The device lock guards only the connect-requested read; the status updates below run
            // outside it.
            synchronized (device) {
                if (!device.isConnectRequested()
                        && status != DeviceStatus2.STATUS_UNCONNECT) {
                    Logger.debug("BaseControlService <%s> notifyDevStateChange:%s device is no onConnected so give up", devId, status);
                    return;
                }
            }


            if (device.getStatus() == status) {
                Logger.error("device:%s does not change online status <%s>", devId, status);
                return;
            }


            if (status == DeviceStatus2.STATUS_CONNECTED) {
                if (!device.getAttributes().isEmpty() && device.isOnline()) {
                    device.updateStatus(DeviceStatus2.STATUS_READY, errorId); //已有属性，则设备可用
                } else {
                    device.updateStatus(status, errorId);
                    BaseControlService.this.onDeviceConnected(devId);
                }
            } else {
                device.updateStatus(status, errorId);
            }
        }

        // Replaces the device's alarm list with the new alarms and notifies its listener with a
        // snapshot. If one alarm named exactly "subdeviceList" decodes to a non-empty id list,
        // each listed sub-device is created when missing, marked online, and gets the alarms
        // without that entry.
        @Override
        public void onDeviceAlarmChange(int targetId, String devId, List<DeviceAlarm> alarms) {
            Logger.debug("BaseControlService <%s> notifyDevAlarmChange:%s", devId, alarms);

            if (!isNotifyAllowed(targetId)) {
                return;
            }

            Device device = deviceMap.get(devId);
            if (null == device) {
                Logger.debug("No this device!!!");
                return;
            }

            synchronized (device) {
                if (!device.isConnectRequested()) {
                    Logger.debug("BaseControlService <%s> notifyDevAlarmChange:%s device is no onConnected so give up", devId, alarms);
                    return;
                }
            }

            // The listener is read now, so the notification goes to the listener registered when
            // the event arrived.
            final AlarmListener listener = device.getListener();
            ArrayList<DeviceAlarm> deviceAlarms = device.getAlarms();
            deviceAlarms.clear();
            deviceAlarms.addAll(alarms);

            // A separate copy is posted because the device's own list is cleared and refilled on
            // the next alarm event, possibly before the runnable runs.
            final ArrayList<DeviceAlarm> mainDeviceAlarms = new ArrayList<DeviceAlarm>(deviceAlarms);

            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    if (null != listener) {
                        listener.onAlarmsChanged(mainDeviceAlarms);
                    }
                }
            });

            String subDeviceListStr = null;
            for (DeviceAlarm nativeAlarm : alarms) {
                if ("subdeviceList".equals(nativeAlarm.getName())) {
                    subDeviceListStr = nativeAlarm.getValue();
                    break;
                }
            }

            // A missing entry leaves subDeviceListStr null; the empty-result check below then ends
            // the method after the main device has been handled.
            ArrayList<Integer> subDeviceIdList = StringBytesCodec.toIntList(subDeviceListStr);

            if (CollectionUtils.isEmpty(subDeviceIdList)) {
                return;
            }

            // Built once and shared: every sub-device's alarm list is filled from it and every
            // sub-device listener receives this same list instance.
            ArrayList<DeviceAlarm> deviceAlarmList = new ArrayList<DeviceAlarm>();
            for (DeviceAlarm nativeAlarm : alarms) {
                if ("subdeviceList".equals(nativeAlarm.getName())) {
                    continue;
                }

                deviceAlarmList.add(nativeAlarm);
            }

            for (Integer subDeviceId : subDeviceIdList) {
                final Device subDevice = getOrCreateSubDevice(device, subDeviceId);
                if (subDevice == null) {
                    Logger.error("notifyDevAlarmChange <%s-%d> getOrCreateSubDevice return null", devId, subDeviceId);
                    continue;
                }

                // addOnlineDevice refreshes the sub-device's last-online time, sets it CONNECTED
                // or READY and starts the online check loop.
                onlineChecker.addOnlineDevice(subDevice);

                ArrayList<DeviceAlarm> tempDeviceAlarms = subDevice.getAlarms();
                tempDeviceAlarms.clear();
                tempDeviceAlarms.addAll(deviceAlarmList);

                final ArrayList<DeviceAlarm> deviceAlarmListBackup = deviceAlarmList;
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (subDevice == null) {
                            return;
                        }
                        AlarmListener listener = subDevice.getListener();
                        if (null != listener) {
                            listener.onAlarmsChanged(deviceAlarmListBackup);
                        }
                    }
                });
            }

        }

        // Merges the attributes into the main device and notifies its listener with only the added
        // or changed ones. A CONNECTED online device with attributes becomes READY. An entry named
        // exactly "subdeviceList" then either reconciles the sub-device set, when it is the only
        // attribute, or merges all attributes into each listed sub-device.
        @Override
        public void onDeviceAttrChange(int targetId, String devId, List<DeviceAttribute> attributes) {
            if (!isNotifyAllowed(targetId)) {
                return;
            }

            Logger.debug("BaseControlService <%s> notifyDevAttrChange:%s", devId, attributes);
            Device device = deviceMap.get(devId);
            if (null == device) {
                Logger.error("No this device!!!");
                return;
            }

            synchronized (device) {
                if (!device.isConnectRequested()) {
                    Logger.debug("BaseControlService <%s> notifyDevAttrChange:%s device is no onConnected so give up", devId, attributes);
                    return;
                }
            }

            HashMap<String, DeviceAttribute> appendAttr = new HashMap<String, DeviceAttribute>();
            HashMap<String, DeviceAttribute> localMap = device.getAttributes();

            // isNoMainDevice is false, so the main device keeps the subDeviceList attribute in its
            // own map.
            boolean isChanged = mergeAttributes(localMap, attributes, appendAttr, false);

            Logger.debug("BaseControlService <%s> notifyDevAttrChange: device attr is changed:%s", devId, isChanged);
            if (isChanged) {
                //更新数据
                final Device tempDevice = device;
                // The posted map is a copy, so the listener's view can't change after posting.
                final HashMap<String, DeviceAttribute> appendAttrBackup = new HashMap<String, DeviceAttribute>(appendAttr);

                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (tempDevice == null) {
                            return;
                        }
                        AlarmListener listener = tempDevice.getListener();
                        if (null != listener) {
                            listener.onAttributesChanged(appendAttrBackup);
                        }
                    }
                });
            }

            // Only the CONNECTED to READY step happens here; other statuses are left as they are.
            if (device.getStatus() == DeviceStatus2.STATUS_CONNECTED && device.isOnline()) { //属性 收到，可用
                if (null != device.getAttributes() && !device.getAttributes().isEmpty()) {
                    device.updateStatus(DeviceStatus2.STATUS_READY, 0);
                }
            }


            String subDeviceListStr = null;
            for (DeviceAttribute nativeAttr : attributes) {
                if ("subdeviceList".equals(nativeAttr.getName())) {
                    subDeviceListStr = nativeAttr.getValue();
                    break;
                }
            }

            ArrayList<Integer> subDeviceIdList = StringBytesCodec.toIntList(subDeviceListStr);
            if (CollectionUtils.isEmpty(subDeviceIdList)) {
                return;
            }

            // With a non-empty id list and one attribute, that attribute is the sub-device list
            // itself. Example: existing sub-devices of type 1 and 3 with list {1, 2}: type 1 stays
            // online, type 3 is removed from the checker and set OFFLINE, and sub-device 2 is
            // created and tracked.
            if (attributes.size() == 1) { // 只返回了 subDeviceList 属性

                //1.subDeviceList的值，和已存在子设备一致，则不做操作；
                //2.subDeviceList的值中包含 子设备，则都可用；
                //3.已存在子设备中不包含 subDeviceList的子设备，则都不可用；
                //4.subDeviceList的值中有 无该子设备，则创建；
                ArrayList<Device> subDevices = device.getSubDevices();
                if (!CollectionUtils.isEmpty(subDevices)) {
                    for (Device subDevice : subDevices) {
                        SubDeviceInfo info = subDevice.getSubDeviceManager();
                        if (info == null) {
                            continue;
                        }

                        // Integer.valueOf makes this remove(Object), which removes the matching
                        // value; with a bare int it would remove by position. Ids left in the list
                        // afterwards are the ones with no sub-device yet.
                        if (subDeviceIdList.remove(Integer.valueOf(info.getSubDeviceType()))) { // 子设备在子设备列表里，可用
                            onlineChecker.addOnlineDevice(subDevice); // 添加进
                            continue;
                        }

                        onlineChecker.removeOnlineDevice(subDevice);
                        subDevice.updateStatus(DeviceStatus2.STATUS_OFFLINE, 0);
                    }
                }

                // getOrCreateSubDevice returns null only for a null main device, and
                // addOnlineDevice ignores null.
                for (Integer subDeviceId : subDeviceIdList) {
                    final Device tempSubDevice = getOrCreateSubDevice(device, subDeviceId);
                    onlineChecker.addOnlineDevice(tempSubDevice);
                }
                return;
            }
            // General case: each listed sub-device gets the full attribute list merged in, with
            // the subDeviceList entry skipped by mergeAttributes.
            for (Integer subDeviceId : subDeviceIdList) {
                final Device tempSubDevice = getOrCreateSubDevice(device, subDeviceId);
                if (tempSubDevice == null) {
                    Logger.error("notifyDevAttrChange <%s-%d> getOrCreateSubDevice return null", devId, subDeviceId);
                    continue;
                }

                onlineChecker.addOnlineDevice(tempSubDevice);

                final HashMap<String, DeviceAttribute> subDeviceAppendAttr = new HashMap<String, DeviceAttribute>();
                HashMap<String, DeviceAttribute> subDeviceLocalMap = tempSubDevice.getAttributes();
                final boolean subDeviceAttributeChanged = mergeAttributes(subDeviceLocalMap, attributes, subDeviceAppendAttr, true);
                final AlarmListener listener = tempSubDevice.getListener();

                final HashMap<String, DeviceAttribute> appendAttrBackup = new HashMap<String, DeviceAttribute>(subDeviceAppendAttr);
                // A runnable is posted for every sub-device; the changed flag inside decides
                // whether the listener is called.
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (subDeviceAttributeChanged) {
                            //更新数据
                            if (null != listener) {
                                listener.onAttributesChanged(appendAttrBackup);
                            }
                        }
                    }
                });
            }
        }

    };

    /**
     * The null guard means a null id never matches any entry, even though HashMap accepts a null
     * key.
     */
    public Device getDevice(String devId) {
        if (devId == null) {
            return null;
        }
        return deviceMap.get(devId);
    }

    /**
     * A second registration with the same id replaces the stored Device but adds nothing more to
     * DeviceRegistry, so the registry holds each id once.
     */
    public synchronized void registerDevice(String devId, Device device) {
        if (deviceMap.put(devId, device) == null) {
            DeviceRegistry.getInstance().add(devId);
        } else {
            Logger.info("multiple registration devId : " + devId);
        }
    }

    /**
     * DeviceRegistry is changed only when an entry was actually removed; a repeated unregister
     * only logs.
     */
    public synchronized void unregisterDevice(String devId) {
        if (deviceMap.remove(devId) != null) {
            DeviceRegistry.getInstance().remove(devId);
        } else {
            Logger.info("multiple unRegistration devId : " + devId);
        }
    }

    /**
     * The native disconnect runs on the MessageHub handler, not on the caller's thread. The local
     * Device is disconnected only on RET_USDK_OK, and the native error is posted to callback
     * whether or not it succeeded.
     */
    public void disconnectDevice(final String devId, final ErrorCallback callback) {

        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                ErrorConst error = disconnectNative(devId);

                if (ErrorConst.RET_USDK_OK == error) {
                    Device tempDevice = deviceMap.get(devId);
                    if (null != tempDevice) {
                        tempDevice.disconnect();
                    }
                }

                if (null == callback) {
                    Logger.warn("disConnect callback is null,so give up this callback.");
                } else
                    postErrorResult(error, callback);
            }
        });
    }


    /**
     * 连接到WiFi网关
     *
     * @param devId    网关mac地址
     * @param callback 回调
     */
    public void connectGateway(String devId, OperCallback callback) {
        // Checks run in order: module started, APP_ID and APP_KEY present, devId non-empty; then
        // NetQualityManager.getDeviceTokenList receives the same callback.
        if (!isModuleStarted()) { //检测uSDK是否启动
            postErrorStatus(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!hasAppIdAndKey()) { //检测appId和appKey是否为空
            postErrorStatus(ErrorConst.ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        if (devId == null || devId.equals("")) {//检测网关mac地址为空
            postErrorStatus(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }
        NetQualityManager.getInstance().getDeviceTokenList(context, devId, callback);
    }


    /**
     * 查询设备状态
     *
     * @param mac      网关mac地址
     * @param devId    设备id
     * @param callback 回调
     */
    public void sendDeviceMessage(String mac, String devId, StatusCallback callback) {
        // No module or credential checks are made here; the call goes straight to
        // NetQualityManager.queryNetQuality.
        NetQualityManager.getInstance().queryNetQuality(context, mac, devId, callback);
    }


    /**
     * 查询设备属性
     *
     * @param mac      网关mac地址
     * @param devId    设备id
     * @param callback 回调
     */
    public void queryDeviceAttribute(String mac, String devId, ResultCallback callback) {
        // Checks run in order: module started, credentials present, device registered and in
        // STATUS_CONNECTED or STATUS_READY, mac non-empty; only then is
        // NetQualityManager.authorizeDevice called.
        if (!isModuleStarted()) { //检测uSDK是否启动
            postErrorCallback(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }
        if (!hasAppIdAndKey()) { //检测appId和appKey是否为空
            postErrorCallback(ErrorConst.ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        Device device = deviceMap.get(devId);
        // Example: a registered device in STATUS_CONNECTING, or an unregistered id, gets
        // ERR_USDK_DEVICE_NOT_CONNECTED before the mac is looked at.
        if (null == device || (device.getStatus() != DeviceStatus2.STATUS_CONNECTED && device.getStatus() != DeviceStatus2.STATUS_READY)) {
            postErrorCallback(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED, callback);
            return;
        }

        if (mac == null || mac.equals("")) {//检测网关mac地址为空
            postErrorCallback(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }
        NetQualityManager.getInstance().authorizeDevice(context, mac, devId, callback);
    }


    /**
     * 向设备发送指令消息
     *
     * @param devId     设备id
     * @param character 服务名称
     * @param funcId    功能id
     * @param data      指令数据
     * @param timeout   超时时间
     * @param protocol  协议类型
     * @param callback  回调
     * @param listener  监听
     */
    public abstract void sendDeviceCommand(String devId,
                                           String character, int funcId,
                                           String data, int timeout,
                                           ProtocolType protocol, ServiceCallback callback, ProgressListener listener);


    /**
     * 连接设备
     *
     * @param mac      网关mac地址
     * @param devId    设备id
     * @param callback 回调
     */
    public void connectDeviceByMac(String mac, String devId, ErrorCallback callback) {

        // Only module state, credentials and mac are checked; devId is passed to
        // NetQualityManager.invalidateDeviceAuth as given.
        if (!isModuleStarted()) { //检测uSDK是否启动
            postErrorResult(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        if (!hasAppIdAndKey()) { //检测appId和appKey是否为空
            postErrorResult(ErrorConst.ERR_USDK_APPID_APPKEY_NULL, callback);
            return;
        }

        if (mac == null || mac.equals("")) {//检测网关mac地址为空
            postErrorResult(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, callback);
            return;
        }

        NetQualityManager.getInstance().invalidateDeviceAuth(context, mac, devId, callback);
    }


    /**
     * Subclass entry points whose parameters match writeDeviceAttribute, readDeviceAttribute and
     * execDeviceOperation, without the RequestHandler argument.
     */
    public abstract void writeDeviceAttributes(String devId, String name, String value, ArrayList<Integer> subDeviceList, boolean isNotOperIfSubDevNull, int timeout, ErrorCallback errorCallback, ProgressListener progressListener);

    public abstract void readDeviceAttributes(String devId, String name, ArrayList<Integer> subDeviceList, int timeout, ReadCallback callback, ProgressListener progressListener);

    public abstract void execDeviceOperations(String devId, String op, ArrayList<DeviceArgument> args, ArrayList<Integer> subDeviceList, boolean isNotOperIfSubDevNull, int timeout, ErrorCallback errorCallback, ProgressListener progressListener);

    /**
     * Sends "getAllAlarm" with no arguments, a timeout of 15 and no callbacks; an unknown devId
     * sends nothing.
     */
    protected void fetchAllAlarm(String devId) {
        Device device = getDevice(devId);
        if (device != null) {
            device.sendListCommand("getAllAlarm", new ArrayList<DeviceArgument>(), 15, null, null);
        }
    }

    /**
     * One getAllProperty attempt for one device, built by the PropertyQueue loop each time the
     * device is dequeued; it reports through DevIdCallback once it can decide, or arranges a retry
     * by re-enqueueing the device after 15 seconds.
     */
    protected class DeviceAllPropertyTask {
        private Device device;
        private DevIdCallback callback;

        DeviceAllPropertyTask(Device device, DevIdCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        /**
         * Done when the device has any attribute or is already READY, and a CONNECTED online
         * device is promoted to READY at that point. A main device with none of these is also done
         * when any sub-device is not OFFLINE. Example: a main device with no attributes whose
         * sub-devices are OFFLINE and CONNECTED counts as done.
         */
        private boolean isReadComplete() {

            if (!device.getAttributes().isEmpty() || device.getStatus() == DeviceStatus2.STATUS_READY) {
                Logger.info("DeviceOperResp getAllProperty exit, AttributeMap is not empty ");

                if (device.getStatus() == DeviceStatus2.STATUS_CONNECTED && device.isOnline()) {
                    device.updateStatus(DeviceStatus2.STATUS_READY, 0);
                }
                return true;
            }
            if (device.isMainDevice()) {
                ArrayList<Device> subDeviceList = device.getSubDevices();
                if (null != subDeviceList && subDeviceList.size() > 0) {
                    for (Device subDevice : subDeviceList) {
                        Logger.info("DeviceOperResp getAllProperty exit, subDeviceList is not empty & at least one is not offline");
                        if (subDevice.getStatus() != DeviceStatus2.STATUS_OFFLINE) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }


        /**
         * True when no connect was requested, the authenticated flag is set, or the status is
         * UNCONNECT, OFFLINE or CONNECTING. enqueueDevice clears the flag and resetReadingFlags
         * sets it, so once a task has reported success or failure, its delayed refresh (enqueued
         * with isStartUp false) finds the flag set and fails without sending.
         */
        private boolean isDeviceUnavailable() {
            return !device.isConnectRequested()
                    || device.isAuthenticated()
                    || device.getStatus() == DeviceStatus2.STATUS_UNCONNECT
                    || device.getStatus() == DeviceStatus2.STATUS_OFFLINE
                    || device.getStatus() == DeviceStatus2.STATUS_CONNECTING;
        }

        /**
         * Marks the task finished: any later refresh of this device fails the availability check
         * until enqueueDevice clears the flag again.
         */
        private void resetReadingFlags() {
            device.setConnected(false);
            device.setAuthenticated(true);
        }

        protected void startReading() {
            // Set before the checks; every path that reports to the callback clears it again
            // through resetReadingFlags.
            device.setConnected(true);


            if (isDeviceUnavailable()) {
                resetReadingFlags();
                callback.onFail(device.getDevId());
                return;
            }

            if (isReadComplete()) {
                resetReadingFlags();
                callback.onSuccess(device.getDevId());
                return;
            }


            // Scheduled on every attempt that sends a request, so a device that stays CONNECTED
            // without attributes is retried every 15000 ms (1000 × 15) until a check ends the
            // task.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    propertyQueue.enqueueDeviceRefresh(device.getDevId(), false);
                }
            }, PropertyQueue.LOOP_INTERVAL_MS * 15);

            device.sendListCommand(
                    "getAllProperty",
                    new ArrayList<DeviceArgument>(),
                    TIMEOUT,
                    new ErrorCallback() {
                        @Override
                        public void onResult(ErrorConst error) {
                            int errorID = error.getErrorId();
                            Logger.debug("DeviceOperResp getAllProperty:%s ", error);
                            // -1001、-1002 视为设备不支持 getAllProperty
                            if (errorID != -1001 && errorID != -1002) {
                                if (ErrorConst.RET_USDK_OK != error) {
                                    device.updateStatus(device.getStatus(), errorID);
                                }
                                return;
                            }
                            Logger.info("device not support getAllProperty:%s", errorID);
                            device.updateStatus(device.getStatus(), errorID);
                            resetReadingFlags();
                            callback.onFail(device.getDevId());
                        }
                    },
                    null
            );

            // Alarms are fetched only on the attempt that brings the counter to exactly 1.
            device.incrementCounter();
            if (device.getCounter() == 1) {
                fetchAllAlarm(device.getDevId());
            }
        }

        /**
         * Passed to sendListCommand as the getAllProperty timeout.
         */
        private final static int TIMEOUT = 15;
    }

    /**
     * A task calls at most one of these, and calls neither when it is waiting for its delayed
     * retry; the queue's implementation removes the id from pending in both cases.
     */
    protected interface DevIdCallback {
        void onSuccess(String devId);

        void onFail(String devId);
    }

    /**
     * pending is guarded by synchronized(pending), and running keeps a single background loop;
     * startPropertyLoop itself is synchronized on the PropertyQueue, so two concurrent starts
     * cannot both pass the running check.
     */
    protected class PropertyQueue {
        private final static long LOOP_INTERVAL_MS = 1000;

        private ArrayList<String> pending = new ArrayList<String>();
        private AtomicBoolean running = new AtomicBoolean(false);

        /**
         * running is cleared inside the background task, and onPostExecute starts a new loop when
         * ids arrived after the last empty snapshot, so an enqueue that saw running still true is
         * not lost.
         */
        private synchronized void startPropertyLoop() {
            if (running.get()) {
                return;
            }

            running.set(true);
            new AsyncTask2<Void, Void, Void>() {
                @Override
                protected Void doInBackground2(Void... param) {
                    Logger.debug("get all property start");
                    runPropertyLoop();
                    Logger.debug("get all property end");
                    running.set(false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (pending.size() > 0) {
                        startPropertyLoop();
                    }
                }
            }.execute();
        }

        /**
         * Each round snapshots pending and ends the loop when the snapshot is empty. Every id is
         * removed before its task starts, with 10 ms between devices and 1000 ms between rounds.
         * pending is a list, so an id enqueued twice appears twice: each occurrence is removed
         * once and the device is read twice in that round.
         */
        private void runPropertyLoop() {
            DevIdCallback callback = new DevIdCallback() {

                @Override
                public void onSuccess(String devId) {
                    Logger.debug("getAllProperty success devId<%s>", devId);
                    removePending(devId);
                }

                @Override
                public void onFail(String devId) {
                    Logger.debug("getAllProperty fail devId<%s>", devId);
                    removePending(devId);
                }
            };

            while (true) {
                Logger.debug("getAllProperty loop...");

                ArrayList<String> copy;
                synchronized (pending) {
                    copy = new ArrayList<String>(pending);
                }
                if (copy.size() == 0) {
                    Logger.debug("getAllProperty loop end");
                    break;
                }

                for (String devId: copy) {
                    Device device = getDevice(devId);
                    // A device unregistered after being enqueued is dropped from the queue without
                    // a task.
                    if (device == null) {
                        Logger.info("getAllProperty null device<%s>",null==devId?"":devId);
                        removePending(devId);
                        continue;
                    }
                    DeviceAllPropertyTask task = new DeviceAllPropertyTask(device, callback);
                    // Removed before startReading, so an id re-enqueued by the task's delayed
                    // refresh is a fresh entry for a later round.
                    removePending(devId);
                    task.startReading();
                    Logger.debug("getAllProperty devId<%s>",device.getDevId());
                    SystemClock.sleep(DEVICE_INTERVAL_MS);
                }
                SystemClock.sleep(LOOP_INTERVAL_MS);
            }
        }

        private void removePending(String devId) {
            synchronized (pending) {
                pending.remove(devId);
            }
        }

        /**
         * The startup path: clearing the authenticated flag lets the next task pass
         * isDeviceUnavailable.
         */
        protected void enqueueDevice(String devId) {
            enqueueDeviceRefresh(devId, true);
        }

        /**
         * isStartUp false leaves the authenticated flag as it is, so a delayed refresh proceeds
         * only while the earlier task is still unfinished.
         */
        protected void enqueueDeviceRefresh(String devId, boolean isStartUp) {
            synchronized (pending) {
                pending.add(devId);
            }

            if (isStartUp) {
                Device device = getDevice(devId);
                if (device != null) {
                    device.setAuthenticated(false);
                }
            }

            startPropertyLoop();
        }

        /**
         * Pause after each device task so getAllProperty requests are spread out.
         */
        private final static long DEVICE_INTERVAL_MS = 10;
    }

    /**
     * devices is keyed by each device's sub-device key; addOnlineDevice refreshes a device and
     * starts the loop, and the loop drops devices that are OFFLINE or silent for ten minutes.
     */
    public class OnlineChecker {
        /**
         * 600000 ms without updateLastOnlineTime marks a device offline; it is checked every 30000
         * ms, so a device goes offline between 10 and about 10.5 minutes after its last update.
         */
        private final static long ONLINE_TIMEOUT_MS = 10 * 60 * 1000;
        private final static long CHECK_INTERVAL_MS = 30 * 1000;
        private final static long LOOP_DELAY_MS = 50;

        private ConcurrentHashMap<String, Device> devices = new ConcurrentHashMap<String, Device>();

        private AtomicBoolean checking = new AtomicBoolean(false);


        OnlineChecker() {
        }

        /**
         * Same single-loop pattern as PropertyQueue.startPropertyLoop: checking is cleared in the
         * background task, and onPostExecute restarts the loop when devices remain.
         */
        private synchronized void startOnlineCheck() {
            if (checking.get()) {
                return;
            }

            checking.set(true);

            new AsyncTask2<Void, Void, Void>() {
                @Override
                protected Void doInBackground2(Void... param) {
                    Logger.debug("checkOnLine start");
                    checkOnlineLoop();
                    Logger.debug("checkOnLine end");
                    checking.set(false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (devices.size() > 0) {
                        startOnlineCheck();
                    }
                }
            }.execute();
        }

        /**
         * Loops while the map is non-empty at the start of a round; a device leaves the map only
         * when isDeviceOnline returns false, so the loop keeps running as long as any tracked
         * device stays fresh.
         */
        private void checkOnlineLoop() {
            while (true) {
                Logger.debug("checkOnLine loop...");

                ArrayList<Device> copy = new ArrayList<Device>(devices.values());
                if (copy.size() == 0) {
                    break;
                }

                for (Device device : copy) {
                    if (device == null) {
                        continue;
                    }

                    // The supported flag is set around each online check here; a device already
                    // carrying it is skipped this round.
                    if (device.isSupported()) {
                        continue;
                    }

                    device.setSupported(true);
                    boolean isOnline = isDeviceOnline(device);
                    device.setSupported(false);

                    if (!isOnline) {
                        removeOnlineDevice(device);
                    } else {
                        // A 50 ms pause follows each device still online; offline devices are
                        // removed without a pause.
                        try {
                            Thread.sleep(LOOP_DELAY_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                SystemClock.sleep(CHECK_INTERVAL_MS);
            }
        }

        /**
         * A device with an empty sub-device key was never put in the map, so nothing is removed.
         */
        private void removeOnlineDevice(Device device) {
            String devId = device.getSubDeviceKey();
            if (!TextUtils.isEmpty(devId)) {
                devices.remove(devId);
            }
        }

        /**
         * An OFFLINE device returns false with no status change; otherwise elapsed time decides.
         * Example: lastOnlineTime 1000 and now 601000 gives 600000, which reaches
         * ONLINE_TIMEOUT_MS, so the device is set OFFLINE and false is returned.
         */
        private boolean isDeviceOnline(Device device) {
            if (device.getStatus() == DeviceStatus2.STATUS_OFFLINE) {
                return false;
            }

            long lastOnLineTime = device.getLastOnlineTime();
            long now = System.currentTimeMillis();

            Logger.info("checkOnline <%s> <%s>,now is %d, lastOnLineTime: %d.", this.getClass().getName(), device.getSubDeviceKey(), now, lastOnLineTime);
            if ((now - lastOnLineTime) >= ONLINE_TIMEOUT_MS) {
                Logger.info("checkOnline OFFLINE <%s>", device.getSubDeviceKey());
                device.updateStatus(DeviceStatus2.STATUS_OFFLINE, 0);
                return false;
            }

            return true;
        }

        /**
         * A null device is ignored. A device with an empty sub-device key still gets its time and
         * status refreshed but is not tracked, so the loop never times it out.
         */
        public void addOnlineDevice(Device device) {
            if (device == null) {
                return;
            }
            device.updateLastOnlineTime();

            // 既无告警也无属性时为连接状态，否则为可用
            DeviceStatus2 status = CollectionUtils.isEmpty(device.getAlarms()) && (null == device.getAttributes() || device.getAttributes().isEmpty())
                    ? DeviceStatus2.STATUS_CONNECTED
                    : DeviceStatus2.STATUS_READY;
            device.updateStatus(status, 0);

            String devId = device.getSubDeviceKey();
            if (!TextUtils.isEmpty(devId)) {
                devices.put(devId, device);
                startOnlineCheck();
            }
        }
    }

    /**
     * Reads the APP_ID and APP_KEY manifest meta-data through context; both must be non-empty for
     * the gateway and device calls to proceed.
     */
    private boolean hasAppIdAndKey() {
        String appId = ManifestUtils.getMetaData(context, "APP_ID");
        String appKey = ManifestUtils.getMetaData(context, "APP_KEY");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * Returns the existing sub-device for the id when there is one; otherwise a new one from
     * createSubDevice is set CONNECTED and attached to the main device, so later events for that
     * id reuse it.
     */
    private Device getOrCreateSubDevice(Device mainDevice, int subDeviceId) {
        if (mainDevice == null)
            return null;
        Device subDevice = mainDevice.getSubDevice(subDeviceId);
        if (subDevice == null) {
            Logger.debug("build new subDevice mac = %s, id = %d", mainDevice.getDevId(), subDeviceId);
            subDevice = createSubDevice(mainDevice, subDeviceId);
            subDevice.updateStatus(DeviceStatus2.STATUS_CONNECTED, 0);
            mainDevice.addSubDevice(subDevice);
        }
        return subDevice;
    }

    /**
     * Code 1 maps to STATUS_CONNECTED; every other code, including 0 and negatives, maps to
     * STATUS_OFFLINE.
     */
    private DeviceStatus2 statusFromCode(int code) {
        if (code == 1) {
            return DeviceStatus2.STATUS_CONNECTED;
        }

        return DeviceStatus2.STATUS_OFFLINE;
    }

    /**
     * Called from onDeviceStateChange when a device becomes CONNECTED without usable attributes. A
     * main device is marked online first; a sub-device goes on only if it is already online. The
     * enqueue runs in a background task and starts the PropertyQueue loop.
     */
    protected void onDeviceConnected(final String devId) {
        Device device = getDevice(devId);
        if (device == null) {
            return;
        }

        if (device.isMainDevice()) {
            device.setOnline(true);
        }

        if (!device.isOnline()) {
            return;
        }

        new AsyncTask2<Void, Void, Void>() {
            @Override
            protected Void doInBackground2(Void... param) {
                Logger.debug("handleDeviceConnected begin!!");
                propertyQueue.enqueueDevice(devId);
                Logger.debug("handleDeviceConnected end!!");
                return null;
            }
        }.execute();
    }
}

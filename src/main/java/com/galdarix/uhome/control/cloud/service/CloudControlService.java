/*
 * Drives the cloud control module: a singleton that moves a native cloud user through create,
 * start, stop and delete, logs devices in and out, and turns native integer results into
 * ErrorConst values. Public calls post the blocking try methods to the MessageHub handler and
 * report results through postErrorResult, while the try methods refuse to run on the main looper.
 * Cloud notifications reach it through cloudListener, registered with CloudNotifyDispatcher at
 * construction, which records the connection state and forwards every event to the CloudCallback
 * set by setCallback. serviceState gates each step, so calls must follow create, start, stop,
 * delete order.
 */
package com.galdarix.uhome.control.cloud.service;

import android.os.Looper;

import app.async.MainThreadQueue;
import app.async.SerialTaskQueue;
import app.util.DeviceIdUtils;
import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.base.result.DeviceBindInfoResult;
import com.galdarix.uhome.control.cloud.connection.CloudCallback;
import com.galdarix.uhome.control.cloud.connection.CloudConnectionState;
import com.galdarix.uhome.control.cloud.connection.CloudDevice2;
import com.galdarix.uhome.control.cloud.json.ControlCloudProtocol;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;
import com.galdarix.uhome.control.cloud.notify.CloudListener;
import com.galdarix.uhome.control.cloud.notify.CloudNotifyDispatcher;

import java.util.ArrayList;
import java.util.List;

public class CloudControlService extends BaseControlService {
    /**
     * Last state seen from onCloudStateChanged, UNCONNECTED until the first notification.
     */
    private CloudConnectionState connectState;
    private CloudControl control;
    /**
     * Null until create succeeds, so before that every try method returns its module error.
     */
    private ServiceState serviceState;

    /**
     * May stay null; each listener method checks it and then drops the event.
     */
    private CloudCallback callback;

    /**
     * Registered in the constructor; each method forwards one event to callback when it is set,
     * with onDeviceListChanged mapped to onDeviceListSync.
     */
    CloudListener cloudListener = new CloudListener() {
        @Override
        public void onCloudStateChanged(CloudConnectionState cloudConnectionState) {
            // The state is stored before the null check, so getConnectState stays current even
            // with no callback set.
            setConnectState(cloudConnectionState);
            if(callback != null) {
                callback.onConnectionStateChanged(connectState);
            }
        }

        @Override
        public void onBusinessMessage(String info) {
            if(callback != null) {
                callback.onBusinessMessage(info);
            }
        }

        @Override
        public void onDeviceUnbind(String deviceId, String typeId) {
            if(callback != null) {
                callback.onDeviceUnbind(deviceId, typeId);
            }
        }

        @Override
        public void onDeviceBind(String deviceId, String token, String typeId) {
            if(callback != null) {
                callback.onDeviceBind(deviceId, token, typeId);
            }
        }

        @Override
        public void onDeviceListChanged(List<CloudDeviceInfo> cloudDeviceInfos) {
            if(callback != null) {
                callback.onDeviceListSync(cloudDeviceInfos);
            }
        }

        @Override
        public void onInvalidToken(String token) {
            if(callback != null) {
                callback.onInvalidToken(token);
            }
        }
    };

    private CloudControlService() {
        // Sets up the shared CloudControl, a serial task queue for the inherited netHelper field,
        // the cloud protocol registration and the listener before any call can reach this
        // instance.
        control = CloudControl.getInstance();
        setConnectState(CloudConnectionState.CLOUD_CONNECTION_STATE_UNCONNECTED);
        netHelper = new SerialTaskQueue();
        ControlCloudProtocol.register();
        CloudNotifyDispatcher.getInstance().addListener(cloudListener);
    }

    private void setConnectState(CloudConnectionState connectState) {
        this.connectState = connectState;
    }

    public static CloudControlService getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * Allowed only from ALREADY_STOP and only off the main looper; deleteUser returns nothing, so
     * the state moves to ALREADY_DELETE once that call returns.
     */
    private ErrorConst tryDelete() {
        if (this.serviceState != ServiceState.ALREADY_STOP) {
            return ErrorConst.ERR_MODULE_STOPPED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryDelete error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        Logger.debug("CloudControlService tryDelete");
        this.control.deleteUser();
        Logger.debug("CloudControlService tryDelete ret <void>.");
        this.serviceState = ServiceState.ALREADY_DELETE;
        return ErrorConst.RET_USDK_OK;
    }

    /**
     * Accepts only ALREADY_CREATE, so a stopped user is not started again here; the state becomes
     * ALREADY_START only when the native code maps to RET_USDK_OK, otherwise it stays
     * ALREADY_CREATE and the mapped error is returned.
     */
    private ErrorConst tryStart() {
        if (this.serviceState != ServiceState.ALREADY_CREATE) {
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryStart error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        Logger.debug("CloudControlService tryStart.");
        int ret = this.control.startUser();
        Logger.debug("CloudControlService tryStart ret %d.", ret);
        ErrorConst errorConst = ErrorConst.getErrorConstById(ret);
        if (errorConst == ErrorConst.RET_USDK_OK) {
            this.serviceState = ServiceState.ALREADY_START;
        }
        return errorConst;
    }

    /**
     * Mirror of tryStart: needs ALREADY_START, moves to ALREADY_STOP only on RET_USDK_OK, and
     * returns ERR_MODULE_STOPPED from any other state.
     */
    private ErrorConst tryStop() {
        if (this.serviceState != ServiceState.ALREADY_START) {
            return ErrorConst.ERR_MODULE_STOPPED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryStop error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        Logger.debug("CloudControlService tryStop");
        int ret = this.control.stopUser();
        Logger.debug("CloudControlService tryStop ret %d.", ret);
        ErrorConst errorConst = ErrorConst.getErrorConstById(ret);
        if (errorConst == ErrorConst.RET_USDK_OK) {
            this.serviceState = ServiceState.ALREADY_STOP;
        }
        return errorConst;
    }

    /**
     * Returns OK without touching the native layer while the state is ALREADY_CREATE or
     * ALREADY_START; after stop or delete it creates the native user again. The client id is the
     * device's unique id from DeviceIdUtils.
     */
    public ErrorConst create(final String appId, final String appKey, int env) {
        if (this.isModuleStarted()) {
            Logger.debug("CloudControlService create already create");
            return ErrorConst.RET_USDK_OK;
        }

        final String header = DeviceIdUtils.getUniqueId(getContext());
        Logger.debug("CloudControlService create(%s,%s,%s,%d)", header, appId, appKey, env);
        final int ret = control.createUser(header, appId, appKey, env);
        Logger.debug("CloudControlService create(%s,%s,%s,%d) ret %d.", header, appId, appKey, env, ret);

        // Any non-zero native code is mapped and returned with serviceState unchanged.
        if (ret != 0) {
            return ErrorConst.getErrorConstById(ret);
        }

        // create has no main-thread check of its own; called on the main looper, the native create
        // still runs and tryStart then returns the main-thread error, leaving the state at
        // ALREADY_CREATE.
        this.serviceState = ServiceState.ALREADY_CREATE;

        return this.tryStart();
    }

    /**
     * Checks run in order: started module, off the main looper, known device, not a sub device;
     * any failure returns before the native login.
     */
    protected ErrorConst tryConnectDevice(final String deviceId, final String token,
                                    final boolean online) {
        if (this.serviceState != ServiceState.ALREADY_START) {
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryConnectDevice error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        final Device device = this.getDevice(deviceId);
        if (device == null) {
            Logger.error("try to connect a not find device<id=%s>!!", deviceId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }

        if (device.isSubDevice()) {
            Logger.error("try to connect a sub device<id=%s, sub=%d>!!", deviceId, device.getSubDeviceManager().getSubDeviceType());
            return ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT;
        }

        // Locking on the device keeps a connect and disconnectNative for the same device from
        // interleaving their initialized checks and native calls.
        synchronized (device) {
            if (device.isInitialized()) {
                Logger.debug("try connect connected device id : %s, return ok", deviceId);
                return ErrorConst.RET_USDK_OK;
            }

            // These flags are set before login and stay set even when login fails; only a result
            // equal to RET_USDK_OK marks the device initialized.
            device.setConnectRequested(true);
            device.setOnline(online);
            Logger.debug("CloudControlService tryConnectDevice(%s).", deviceId);
            final int ret = control.login(deviceId, token);
            Logger.debug("CloudControlService tryConnectDevice(%s) ret %d.", deviceId, ret);
            if (ret == ErrorConst.RET_USDK_OK.getErrorId()) {
                device.setInitialized(true);
            }

            return ErrorConst.getErrorConstById(ret);
        }
    }

    @Override
    protected Device createSubDevice(final Device root, final int subDeviceId) {

        // Sub devices are made by the root itself; a root that is not a CloudDevice2 fails here
        // with ClassCastException.
        return ((CloudDevice2) root).forSubDevice(subDeviceId);
    }

    public void userDelete(final ErrorCallback errorCallback) {

        // Runs tryDelete on the MessageHub handler's thread; a null callback means the result is
        // only logged.
        MessageHub.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {

                final ErrorConst errorConst = CloudControlService.this.tryDelete();
                if (errorCallback == null)
                    Logger.info("userDelete callback is null,so give up this callback.");
                else
                    CloudControlService.this.postErrorResult(errorConst, errorCallback);
            }
        });
    }

    public void setCallback(CloudCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendDeviceCommand(final String deviceId, final String domain, final int operationType,
                                  final String params, int timeout, final ProtocolType type,
                                  final ServiceCallback serviceCallback, final ProgressListener progressListener) {

        // Not supported by the cloud module: the callback always gets ERR_USDK_NOT_SUPPORT on the
        // main thread queue, with the bindInfo of a fresh DeviceBindInfoResult, and no command is
        // sent.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceBindInfoResult result = new DeviceBindInfoResult();
                result.errorConst = ErrorConst.ERR_USDK_NOT_SUPPORT;

                if (serviceCallback != null) {
                    serviceCallback.onResult(result.errorConst, result.bindInfo);
                } else {
                    Logger.warn("getDeviceBindInfo callback is null,so give up callback");
                }
            }
        });
    }

    @Override
    public void writeDeviceAttributes(String deviceId, String domain, String uplusJson,
                                      final ArrayList<Integer> accesses, final boolean isOnePack,
                                      int timeOut, final ErrorCallback errorCallback,
                                      ProgressListener progressListener) {

        // Passes this module's CloudControl as the RequestHandler to the inherited write path;
        // read and exec below do the same.
        writeDeviceAttribute(this.control, deviceId, domain, uplusJson, accesses, isOnePack,
                timeOut, errorCallback, progressListener);
    }

    @Override
    public void readDeviceAttributes(String deviceId, String domain, ArrayList<Integer> cmds,
                                     int timeOut, ReadCallback callback,
                                     ProgressListener progressListener) {

        readDeviceAttribute(this.control, deviceId, domain, cmds, timeOut, callback, progressListener);
    }

    @Override
    public void execDeviceOperations(final String deviceId, final String domain,
                                     final ArrayList<DeviceArgument> args, final ArrayList<Integer> cmds,
                                     final boolean isOnePack, final int timeout,
                                     final ErrorCallback errorCallback,
                                     final ProgressListener progressListener) {

        execDeviceOperation(this.control, deviceId, domain, args, cmds, isOnePack, timeout,
                errorCallback, progressListener);
    }

    public void connectDevice(final String deviceId, final String token, final boolean online,
                              final ErrorCallback errorCallback) {

        // Posted to the MessageHub handler rather than run by the caller; the result goes back
        // through postErrorResult, or is only logged when errorCallback is null.
        MessageHub.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {

                final ErrorConst errorConst = CloudControlService.this.tryConnectDevice(deviceId, token, online);
                if (errorCallback == null) Logger.info("connectDevice callback is null,so give up this callback.");
                else CloudControlService.this.postErrorResult(errorConst, errorCallback);
            }
        });
    }

    @Override
    protected boolean isNotifyAllowed(int to) {

        Logger.debug("This is CloudControlService, to is %d", to);

        // Only to equal to 1 passes, the value CloudControlNative.getTo returns; every other
        // target is refused.
        return  1 == to;
    }

    private static class InstanceHolder {
        /**
         * Building INSTANCE runs the constructor, which also registers cloudListener with
         * CloudNotifyDispatcher, on the first getInstance call.
         */
        private static CloudControlService INSTANCE = new CloudControlService();
    }

    public void userStart(final ErrorCallback errorCallback) {

        // Same pattern as userDelete, for tryStart; starting a user that is already started
        // returns ERR_MODULE_UNSTARTED because the state is not ALREADY_CREATE.
        MessageHub.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {

                final ErrorConst errorConst = CloudControlService.this.tryStart();
                if (errorCallback == null) Logger.info("userStart callback is null,so give up this callback.");
                else CloudControlService.this.postErrorResult(errorConst, errorCallback);
            }
        });
    }

    public void userStop(final ErrorCallback errorCallback) {

        // Same posting pattern, running tryStop.
        MessageHub.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {

                final ErrorConst errorConst = CloudControlService.this.tryStop();
                if (errorCallback == null) Logger.info("userStop callback is null,so give up this callback.");
                else CloudControlService.this.postErrorResult(errorConst, errorCallback);
            }
        });
    }

    public void reportNotLocal(final ErrorCallback errorCallback) {

        // Reports ERR_USDK_DEVICE_NOT_LOCAL on the main thread queue without any native call.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {

                CloudControlService.this.postErrorResult(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL, errorCallback);
            }
        });
    }

    @Override
    protected ErrorConst disconnectNative(final String deviceId) {

        // Unlike tryConnectDevice there is no serviceState check up front, so a disconnect can
        // still reach the native logout after stop.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryDisConnectDevice error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        final Device device = this.getDevice(deviceId);
        if (device == null) {
            Logger.error("try to disconnect a not find device<id=%s>!!", deviceId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }

        if (device.isSubDevice()) {
            Logger.error("try to disconnect a sub device<id=%s, sub=%d!!", deviceId, device.getSubDeviceManager().getSubDeviceType());
            return ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT;
        }

        synchronized (device) {
            // A device that was never logged in counts as disconnected already, so this returns OK
            // without a native call.
            if (!device.isInitialized()) {
                Logger.debug("try disconnect un connect device id : %s, return ok", deviceId);
                return ErrorConst.RET_USDK_OK;
            }

            // the native user is gone, so only the local state is reset
            if (this.serviceState == ServiceState.ALREADY_DELETE) {
                device.setInitialized(false);
                return ErrorConst.RET_USDK_OK;
            }

            Logger.debug("CloudControlService tryDisConnectDevice(%s)", deviceId);
            final int ret = control.logout(deviceId);
            Logger.debug("CloudControlService tryDisConnectDevice(%s) ret %d.", deviceId, ret);
            // On any non-OK code the device stays initialized and the mapped error is returned.
            if (ret == ErrorConst.RET_USDK_OK.getErrorId()) {
                device.setInitialized(false);
            }

            return ErrorConst.getErrorConstById(ret);
        }
    }

    @Override
    protected boolean isModuleStarted() {

        // ALREADY_STOP and ALREADY_DELETE both count as not started, which lets create build a new
        // native user.
        return ServiceState.ALREADY_CREATE == this.serviceState || ServiceState.ALREADY_START == this.serviceState;
    }

    public CloudConnectionState getConnectState() {
        return connectState;
    }

    public long getHandle() {
        // Reads the handle through CloudControl from the shared native object.
        return control.getHandle();
    }

    /**
     * Has no initial constant; serviceState moves ALREADY_CREATE, ALREADY_START, ALREADY_STOP,
     * ALREADY_DELETE, with create able to restart the cycle once stopped or deleted.
     */
    enum ServiceState {
        ALREADY_CREATE, ALREADY_START, ALREADY_STOP, ALREADY_DELETE
    }
}

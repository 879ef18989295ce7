/*
 * Runs local device control on top of BaseControlService: it owns the native session created
 * through LocalControlClient and tracks its existence in an atomic flag that isModuleStarted
 * reports. initialize sets up the profile, creates the native session and hooks remote-user
 * updates, while deleteService tears the session down on a serial background queue. Device login
 * and logout go through tryConnectDevice3 and disconnectNative, which refuse the main thread and
 * lock on each device. Gateway, bind-info, read, write and operation requests are sent through
 * MessageHub, with results posted to the main thread.
 */
package com.galdarix.uhome.control.local.service;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.util.StorageUtil;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.json.req.DeviceBindInfoReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetGatewayReq;
import com.galdarix.uhome.control.base.json.resp.DeviceBindInfoResp;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.base.netquality.RemoteUserListener;
import com.galdarix.uhome.control.base.result.DeviceBindInfoResult;
import com.galdarix.uhome.control.local.callback.CallbackRegistry;
import com.galdarix.uhome.control.local.callback.LocalListener;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.control.local.json.ControlLocalProtocol;

import app.async.MainThreadQueue;
import app.async.SerialTaskQueue;
import app.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * the local control service
 */
public class LocalControlService extends BaseControlService {
    private LocalControlService() {
        netHelper = new SerialTaskQueue();
		ControlLocalProtocol.register();
        CallbackRegistry.getInstance().addListener(listener);
    }

    private static class LocalControlServiceHolder {
        private static LocalControlService instance = new LocalControlService();
    }

    public static LocalControlService getInstance() {
        return LocalControlServiceHolder.instance;
    }

    private static String localKeyFileName = "localkey";

    /**
     * Registers a listener that, on each remote user update, passes the user id and the path
     * <files dir>/localkey to native code; updates arriving while context is null, as after
     * deletion, are ignored. Each initialize that runs its setup registers another listener.
     */
    private void setupLocalKeyListener(){
        RemoteUserListener.register(new RemoteUserListener(){
            @Override
            public void onUserUpdate(long userId) {
                if (null == context){
                    return;
                }
                String localKeyPath = StorageUtil.getFilesDir(context).getPath() + "/" + localKeyFileName;
                Logger.debug("localKeyPath = " + localKeyPath);
                nativeClient.updateRemoteUser(userId, localKeyPath);
            }
        });
    }

    /**
     * Synchronized with tryDeleteService so creation and teardown never interleave; a call after
     * success returns OK without touching native code, and the flag is set only when the native
     * result is 0.
     */
    private synchronized ErrorConst tryCreateService() {
        if (isModuleStarted()) {
            Logger.debug(TAG + "create already create");
            return ErrorConst.RET_USDK_OK;
        }
        Logger.debug(TAG + "create ");
        int ret = nativeClient.createNative();
        Logger.debug(TAG + "create ret %d.", ret);
        created.set(ret == 0);
        return ErrorConst.getErrorConstById(ret);
    }

    private synchronized ErrorConst tryDeleteService() {
        if (!isModuleStarted()) {
            Logger.debug(TAG + "tryDelete already not create");
            return ErrorConst.RET_USDK_OK;
        }

        // Native teardown is refused on the main thread, so callers must come from a background
        // thread, as deleteService does through netHelper.
        if (Looper.getMainLooper() == Looper.myLooper()){
            Logger.error("tryDelete error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        Logger.debug(TAG + "tryDelete");
        nativeClient.deleteNative();
        Logger.debug(TAG + "tryDelete ret <void>.");
        // Clearing context as well as the flag lets a later initialize run its full setup again.
        created.set(false);
        context = null;
        return ErrorConst.RET_USDK_OK;
    }


    protected ErrorConst tryConnectDevice3(final String id, final String mac,
                                           final String ipp,final int port, final int deviceType,
                                           final ProtocolType protocol, final String key, final int security, final boolean login) {
        // Checks run in a fixed order and the first failure is returned: module not started, main
        // thread, unknown id, then sub-device.
        if (!isModuleStarted()) {
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

        if (Looper.getMainLooper() == Looper.myLooper()){
            Logger.error("tryConnectDevice error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        // check the device
        Device device = getDevice(id);
        if (null == device){
            Logger.error("try to connect a not find device<id=%s>!!", id);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }

        if (device.isSubDevice()){
            Logger.error("try to connect a sub device<id=%s, sub=%d>!!", id, device.getSubDeviceManager().getSubDeviceType());
            return ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT;
        }

        // Locking on the device keeps concurrent connects from overlapping native logins; if the
        // first one succeeded, the next sees isInitialized and returns OK without another login.
        synchronized (device) {
            if (device.isInitialized()){
                Logger.debug("try connect connected device id : %s, return ok", id);
                return ErrorConst.RET_USDK_OK;
            }

            // These flags are set before login is attempted, so they hold even when native login
            // fails.
            device.setConnectRequested(true);
            device.setOnline(login);

            // real check the login status
            String loginKey;
            // A null key is sent as an empty string, and the key is masked as ****** in both log
            // lines.
            if (key == null) {
                loginKey = "";
            } else {
                loginKey = key;
            }
            Logger.debug(TAG + "tryConnectDevice(%s,%s,%s,%d,%s,%s).", id, mac, ipp, port, protocol, "******");
            int ret = nativeClient.loginDevice(id, mac, ipp, port, deviceType, protocol.name(), loginKey, security);
            Logger.debug(TAG + "tryConnectDevice(%s,%s,%s,%d,%s,%s) ret %d.", id, mac, ipp, port, protocol, "******", ret);
            // Only a result equal to the OK id marks the device initialized; any other code is
            // mapped to its ErrorConst and returned.
            if (ret == ErrorConst.RET_USDK_OK.getErrorId()){
                device.setInitialized(true);
            }
            return ErrorConst.getErrorConstById(ret);
        }
    }

    @Override
    protected ErrorConst disconnectNative(String id) {
        if (Looper.getMainLooper() == Looper.myLooper()){
            Logger.error("tryDisConnectDevice error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        // check the device
        Device device = getDevice(id);
        if (null == device){
            Logger.error("try to disconnect a not find device<id=%s>!!", id);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }

        if (device.isSubDevice()){
            Logger.error("try to disconnect a sub device<id=%s, sub=%d>!!", id, device.getSubDeviceManager().getSubDeviceType());
            return ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT;
        }

        synchronized (device) {
            if (!device.isInitialized()){
                Logger.debug("try disconnect un connect device id : %s, return ok", id);
                return ErrorConst.RET_USDK_OK;
            }

            // With the native session gone there is nothing to log out from, so the device is only
            // marked not initialized and OK is returned.
            if (!isModuleStarted()){
                device.setInitialized(false);
                return ErrorConst.RET_USDK_OK;
            }

            Logger.debug(TAG + "tryDisConnectDevice(%s)", id);
            int ret = nativeClient.logoutDevice(id);
            Logger.debug(TAG + "tryDisConnectDevice(%s) ret %d.", id, ret);
            if (ret == ErrorConst.RET_USDK_OK.getErrorId()){
                device.setInitialized(false);
            }
            return ErrorConst.getErrorConstById(ret);
        }
    }

    @Override
    protected Device createSubDevice(Device sourceDevice, int subDeviceId) {
        // Assumes every device held by this service is a LocalDevice; any other type fails the
        // cast.
        LocalDevice localDevice = (LocalDevice)sourceDevice;
        return localDevice.copyAsSubDevice(localDevice, subDeviceId);
    }

    /**
	 * 删除本地控制服务
	 */
	public void deleteService(final ErrorCallback callback) {
        // Teardown runs on netHelper because tryDeleteService refuses the main thread; the result
        // is then posted to the main thread, and a null callback skips that step.
        netHelper.post(new Runnable() {
            @Override
            public void run() {
                final ErrorConst errorConst = tryDeleteService();
                if (callback == null) {
                    Logger.info("localDelete callback is null,so give up this callback.");
                    return;
                }

                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(errorConst);
                    }
                });
            }
        });
	}
	/**
	 * 设置设备的网关
	 */
    public void trySetDeviceGatewayAndPort(String devId, String hostAddress, int port,
                                           String gateway, int gatewayport, int security, final ErrorCallback callback) {
        ErrorConst rlt;
        // Validation order: module not started first, then a gateway that is null, empty or longer
        // than 64 characters gives invalid param, so a 65-character gateway is rejected before any
        // request is built.
        if (!isModuleStarted()) {
            rlt = ErrorConst.ERR_MODULE_UNSTARTED;
        } else if(gateway == null || gateway.length() <= 0 || gateway.length() > 64){
            rlt = ErrorConst.ERR_USDK_INVALID_PARAM;
        } else {
            DeviceSetGatewayReq req = new DeviceSetGatewayReq();

            try {
                req.setNativeSender(nativeClient);
                req.setDevId(devId);
                req.setIp4hostaddress(hostAddress);
                req.setPort(port);
                req.setGateway(gateway);
                req.setGatewayport(gatewayport);
                req.setSecurity(security);

                MessageHub.getInstance().sendRequest(req, new ResponseCallback() {
                    @Override
                    public void onResponse(BasicResp basicResp) {
                        postErrorResult(ErrorConst.getErrorConstById(basicResp.getErrNo()), callback);
                    }
                });

                // Returns here so the response callback is the only report; an
                // IllegalArgumentException from a setter falls through to report invalid param
                // instead.
                return;
            } catch (IllegalArgumentException e) {
                Logger.error("trySetDeviceGatewayAndPort error:" + e.getMessage());
                rlt = ErrorConst.ERR_USDK_INVALID_PARAM;
            }
        }

        // Each early failure is reported through postErrorResult with the chosen code.
        postErrorResult(rlt, callback);
    }

	@Override
	public void sendDeviceCommand(String devId, String hostAddress, int port,
			String bindInfo, int security, ProtocolType protocol, final ServiceCallback callback, final ProgressListener listener) {
        // One result object is shared by every callback below, so the response handler can fill in
        // the error and bind info that the main-thread runnable later reads.
        final DeviceBindInfoResult result = new DeviceBindInfoResult();
        if (!isModuleStarted()){
            result.errorConst = ErrorConst.ERR_MODULE_UNSTARTED;
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }

                    callback.onResult(result.errorConst, result.bindInfo);
                }
            });
            return;
        }

        // Each guard posts its error to the main thread and returns: module not started, then an
        // empty host address gives not supported, then bind info that is empty or longer than 32
        // characters gives invalid param.
        if ((hostAddress == null) || (hostAddress.equals(""))) {
            result.errorConst = ErrorConst.ERR_USDK_NOT_SUPPORT;
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.onResult(result.errorConst, result.bindInfo);
                }
            });
            return;
        }

        if (TextUtils.isEmpty(bindInfo) || bindInfo.length() > 32) {
            result.errorConst = ErrorConst.ERR_USDK_INVALID_PARAM;
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.onResult(result.errorConst, result.bindInfo);
                }
            });

            return;
        }

        DeviceBindInfoReq req = new DeviceBindInfoReq();

        try {
            req.setNativeSender(nativeClient);
            req.setDevId(devId);
            req.setIp4hostaddress(hostAddress);
            req.setPort(port);
            req.setToken(bindInfo);
            req.setSecurity(security);

            // A null protocol defaults to EPP before its name is put in the request.
            if(protocol == null){
                protocol = ProtocolType.DEV_PROT_EPP;
            }

            req.setDevProtocolType(protocol.name());

			// onStart is called on the caller's thread before the request is sent.
			if (listener != null){
				listener.onStart();
			}

            MessageHub.getInstance().sendRequest(req, new ResponseCallback() {
                @Override
                public void onResponse(BasicResp basicResp) {
                    result.errorConst = ErrorConst.getErrorConstById(basicResp.getErrNo());
                    if (result.errorConst == ErrorConst.RET_USDK_OK) {
                        // Bind info is read only on success, so on failure the callback receives
                        // the result's initial bindInfo.
                        result.bindInfo = ((DeviceBindInfoResp) basicResp).getInfo();
                    }

					// onProgress runs on the thread delivering the response, before the callback is
					// posted to the main thread.
					if (listener != null){
						listener.onProgress(basicResp.getErrNo(), result.bindInfo);
					}

                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) {
                                return;
                            }
                            callback.onResult(result.errorConst, result.bindInfo);
                        }
                    });
                }
            });

            return;
        } catch (Exception e) {
            // Any exception while building or sending the request is reported on the main thread
            // as invalid param.
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    result.errorConst = ErrorConst.ERR_USDK_INVALID_PARAM;
                    callback.onResult(result.errorConst, result.bindInfo);
                }
            });
            return;
        }
	}


    public void connectDevice(final String id, final String mac, final String ipp, final int port, final int deviceType, final ProtocolType protocol, final String key, final int security, final boolean isNeedLogin, final ErrorCallback callback) {
        // Login is posted to MessageHub's handler rather than run on the caller's thread;
        // tryConnectDevice3 still returns an error if that handler's thread is the main one.
        MessageHub.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                final ErrorConst errorConst = tryConnectDevice3(id, mac, ipp, port, deviceType, protocol, key, security, isNeedLogin);
                if (callback == null) {
                    Logger.info("connectDevice callback is null,so give up this callback.");
                    return;
                }

                postErrorResult(errorConst, callback);
            }
        });
    }

    @Override
	public void writeDeviceAttributes(String devId, String attr,
                                      String value, ArrayList<Integer> subDeviceList, boolean isMainDevice, int security, ErrorCallback callback, ProgressListener listener) {
		// Reads, writes and operations delegate to the shared base helpers, with nativeClient
		// passed as the sender.
		writeDeviceAttribute(nativeClient, devId, attr, value, subDeviceList, isMainDevice, security, callback, listener);
	}

    @Override
	public void readDeviceAttributes(String devId, String attr, ArrayList<Integer> subDeviceList, int security, ReadCallback callback, ProgressListener listener) {
		readDeviceAttribute(nativeClient, devId, attr, subDeviceList, security, callback, listener);
	}

    @Override
	public void execDeviceOperations(String devId, String opName, ArrayList<DeviceArgument> args,
                                     ArrayList<Integer> subDeviceList, boolean isMainDevice, int security, ErrorCallback callback, ProgressListener listener) {
		execDeviceOperation(nativeClient, devId, opName, args, subDeviceList, isMainDevice, security, callback, listener);
	}

	// only communication type 2 is handled by this service
	@Override
	protected boolean isNotifyAllowed(int commType) {
		Logger.debug("This is LocalControlService,  is %d", commType);
		return 2 == commType;
	}

    public void initialize(Context context) {
        // Setup runs only while no context is held; tryDeleteService clears it, so the first
        // initialize after a deletion recreates the native session.
        if (this.context == null){
            initProfile(context);
            tryCreateService();
            setupLocalKeyListener();
        }
    }

    @Override
    protected boolean isModuleStarted() {
        // Reflects only the flag written by tryCreateService and tryDeleteService.
        return created.get();
    }

    private static final String TAG = "LocalControlService ";

    private LocalControlClient nativeClient = LocalControlClient.getInstance();

    private AtomicBoolean created = new AtomicBoolean(false);

    LocalListener listener = new LocalListener(){};
}

/*
 * Keeps one process-wide service that starts and stops the native device bridge, holds the devices
 * added to it, and passes cloud requests to each device's command runner. Callers use
 * startService, addDevice, delDevice, the report calls and bindWindow. Each one runs its try*
 * method on an AsyncTask2 worker and then updates the device map and notifies listeners in
 * onPostExecute before calling the caller's callback. Cloud callbacks come in through the
 * registered CloudCallback, which strips the home prefix, finds the DeviceEntry and asks its
 * runner for a result. That result is sent back on another worker task. Every try* method except
 * start and stop returns ERR_USDK_UNSTARTED until sdkState is STATE_STARTED. Native calls always
 * use the home prefix plus the entry id.
 */
package com.galdarix.uhome.smart.service;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import app.sdk.core.json.JsonArray2;
import app.sdk.core.json.JsonObject2;
import app.async.AsyncTask2;
import app.async.MainThreadQueue;
import app.io.FileUtils;
import app.log.Logger;
import app.util.ManifestUtils;
import app.util.NetworkListener;
import app.util.NetworkMonitor;
import app.util.DeviceIdUtils;

import com.galdarix.uhome.base.api.CallResult;
import com.galdarix.uhome.base.api.DataCallback;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.request.RequestCache;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.smart.cloud.CloudCallback;
import com.galdarix.uhome.smart.cloud.CloudCallbackManager;
import com.galdarix.uhome.smart.model.AttributeReadResult;
import com.galdarix.uhome.smart.model.AttributeWriteResult;
import com.galdarix.uhome.smart.model.DeviceAttribute;
import com.galdarix.uhome.smart.model.DeviceEntry;
import com.galdarix.uhome.smart.model.OperationResult;
import com.galdarix.uhome.smart.model.SdkState;
import com.galdarix.uhome.smart.model.listener.CloudListener;
import com.galdarix.uhome.smart.model.listener.DeviceCommandRunner;
import com.galdarix.uhome.smart.protocol.NameValuePair;
import com.galdarix.uhome.smart.protocol.ProtocolRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备服务对象（单例）
 */
public class SmartDeviceService {

    private static final int MODE_NORMAL = 1;
    private static final int MODE_SPECIAL = 3;
    /**
     * Short ids, used by tryAddDevice when isShortId() is true, must be 1 to 16 characters, each
     * an uppercase letter or a digit; matches() tests the whole string, so a lowercase id is
     * rejected.
     */
    private static final String SHORT_DEV_ID_PATTERN = "[A-Z0-9]{1,16}";      // 短设备ID正则表达式
    /**
     * Non-short ids must be exactly 12 uppercase letters or digits; tryAddDevice puts the home
     * prefix in front of them.
     */
    private static final String MAC_DEV_ID_PATTERN = "[A-Z0-9]{12}";          // MAC设备ID正则表达式
    /**
     * getDeviceById and normalizeDevId accept only 1 to 32 uppercase letters or digits, so a
     * prefixed id longer than 32 characters is rejected there.
     */
    private static final String DEV_ID_PATTERN = "[A-Z0-9]{1,32}";            // 设备ID

    /**
     * Only the check-and-set of STATE_STARTING in tryStartService takes this lock; every other
     * read of sdkState is a plain field read.
     */
    private Object stateLock = new Object();
    /**
     * Starts as the SessionInfo application context and is replaced by the Application passed to
     * tryStartService. That context gives the id prefix, the manifest meta-data, the files
     * directory and the assets.
     */
    private Context context;
    /**
     * Gates every try* method. It moves UNSTART -> STARTING -> STARTED, and goes back to UNSTART
     * when init fails or release succeeds; the cloud onStarting and onStarted callbacks can also
     * set it.
     */
    private SdkState sdkState;
    /**
     * Makes registerNetworkListener and unregisterNetworkListener idempotent, so repeated
     * successful starts add the network listener only once.
     */
    private boolean listeningNetwork = false; // 是否正在监听网络
    /**
     * Set inside synchronized(this) in tryAddDevice, so only one native add runs at a time; a
     * second caller gets ERR_USDK_UGW_DEVICE_ADDING instead of waiting.
     */
    private boolean addingDevice;     // 是否正在添加设备

    /**
     * Null until the first start. stopService sets it back to null after a successful stop, and
     * getHomePrefix falls back to an empty prefix while it is null.
     */
    private SmartConfig config;
    /**
     * Keyed by DeviceEntry.getId(), the id without the home prefix. Entries are added only after
     * the native add succeeds, and they are removed on delete or stop.
     */
    private ConcurrentHashMap<String, DeviceEntry> devices;
    /**
     * Guarded by this object's monitor through the synchronized add, remove and snapshot methods.
     * Notification loops iterate a copy, so a listener may remove itself during a callback.
     */
    private ArrayList<CloudListener> cloudListeners;

    private SmartDeviceBridge nativeSdk;                      // 底层设备驱动
    /**
     * Maps a bind serial number to "val@nativeDevId", for example sn "17" with val 0 from
     * HOME01AB12 gives "0@HOME01AB12". onBindWindow fills it and waitBindResult polls and consumes
     * it.
     */
    private ConcurrentHashMap<String, String> bindWindows;    // 绑定窗口
    /**
     * Last token pushed by the cloud. updateAuthToken replaces it only when status or token text
     * differs, and addCloudListener replays it to listeners.
     */
    private AuthToken authToken;                              // AuthToken
    /**
     * Starts at 0 and is reset to 0 by a successful stopService; updateCloudState notifies
     * listeners only when the value actually changes.
     */
    private int cloudState;                                   // 云端状态
    private int maxRetryCount = 3;                            // 暂未用

    /**
     * Registered with CloudCallbackManager in the constructor. Every device callback follows the
     * same shape: strip the prefix, look up the entry, take its runner, and log and drop the
     * message if either is missing.
     */
    private CloudCallback cloudListener = new CloudCallback() {

        @Override
        public void onStarting(int sdkResult, int errorCode) {
            updateSdkState(SdkState.STATE_STARTING);
            int startStep = ((sdkResult - 1) % 3);
        }

        @Override
        public void onStarted(int sdkResult) {
            updateSdkState(SdkState.STATE_STARTED);
        }

        @Override
        public void onCloudStateChanged(int cloudState, int errorCode) {
            updateCloudState(cloudState);
        }

        @Override
        public void onAuthToken(int res, String data, int errorCode) {
            updateAuthToken(new AuthToken(res, data));
        }

        @Override
        public void onBindResult(String devId, int val, int result, int msgId) {
            // Only bind results with msgId 3 are handled; every other msgId is dropped here.
            if (msgId != 3) {
                return;
            }
            String shortDevId = stripPrefix(devId);
            // Argument order matters: the full id goes in as nativeDevId, the stripped id as
            // devId, val as mid and result as sn for DeviceNotifier.handleReqAck.
            forwardCloudMessage(devId, shortDevId, val, result);
        }

        @Override
        public void onCloudMessage(String devId, int msgId, int subMsgId, int errorCode) {
            String shortDevId = stripPrefix(devId);
            DeviceEntry device = getDeviceById(shortDevId);
            if (null == device) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this cloud msg.", devId);
                return;
            }
            DeviceCommandRunner runner = device.getRunner();
            if (null == runner) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this cloud msg.", devId);
                return;
            }
            // The runner gets the stripped id. Nothing is sent back to the cloud for this message
            // type.
            runner.handleMessage(shortDevId, msgId, subMsgId);
        }

        @Override
        public void onDeviceRead(String devId, int requestId, String attrName, int errorCode) {
            String shortDevId = stripPrefix(devId);
            DeviceEntry device = getDeviceById(shortDevId);
            if (null == device) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this device read.", devId);
                return;
            }
            DeviceCommandRunner runner = device.getRunner();
            if (null == runner) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this device read.", devId);
                return;
            }
            // The runner answers synchronously on the callback thread. Only the sending of the
            // answer moves to a worker task, and it keeps the original prefixed devId.
            AttributeReadResult result = runner.readAttribute(shortDevId, requestId, attrName);
            sendReadResponse(devId, attrName, result, errorCode);
        }

        @Override
        public void onDeviceWrite(String devId, int requestId, String attrName, String value, int errorCode) {
            String shortDevId = stripPrefix(devId);
            DeviceEntry device = getDeviceById(shortDevId);
            if (null == device) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this device write.", devId);
                return;
            }
            DeviceCommandRunner runner = device.getRunner();
            if (null == runner) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this device write.", devId);
                return;
            }
            // Same flow as a read: the runner builds the result synchronously, and
            // sendWriteResponse delivers it in the background using errorCode to choose the
            // channel.
            AttributeWriteResult result = runner.writeAttribute(shortDevId, requestId, attrName, value);
            sendWriteResponse(devId, result, errorCode);
        }

        @Override
        public void onDeviceOperation(String devId, int requestId, String operateName, ArrayList<NameValuePair> args, int errorCode) {
            String shortDevId = stripPrefix(devId);
            DeviceEntry device = getDeviceById(shortDevId);
            if (null == device) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this device op.", devId);
                return;
            }
            DeviceCommandRunner runner = device.getRunner();
            if (null == runner) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this device op.", devId);
                return;
            }
            // The native name/value pairs are copied into DeviceAttribute objects, and a null args
            // list becomes an empty list before the runner sees it.
            OperationResult result = runner.operate(shortDevId, requestId, operateName, convertPairs(args));
            sendOpResponse(devId, operateName, result, errorCode);
        }

        @Override
        public void onBusinessDown(String devId, String bizName, byte[] bizData, int errorCode) {
            String shortDevId = stripPrefix(devId);
            DeviceEntry device = getDeviceById(shortDevId);
            if (null == device) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this business down.", devId);
                return;
            }
            DeviceCommandRunner runner = device.getRunner();
            if (null == runner) {
                Logger.warn("SmartDevice <%s> listener is null,so ignore this business down.", devId);
                return;
            }
            // Business data goes one way only; no response is built or sent after the runner
            // handles it.
            runner.businessDown(shortDevId, bizName, bizData);
        }

        @Override
        public void onBindWindow(String devId, String sn, int val, int result) {
            Logger.warn("SmartDevice notifyDeviceBindWindoww,devId <%s>,sn<%s>,err<%d>", devId, sn, val);
            String shortDevId = stripPrefix(devId);
            DeviceEntry device = getDeviceById(shortDevId);
            if (null == device) {
                Logger.warn("SmartDevice <%s> not found ,so ignore this bind window.", devId);
                return;
            }
            // The result is stored only for known devices. The key is sn and the value holds val
            // and the full native id, so waitBindResult can match it by suffix with the short id.
            bindWindows.put(sn, val + "@" + devId);
        }

        @Override
        public void onReserved(String devId, String key, int len, int err, int sn, int from) {
            //doNothing
        }

        /**
         * 去掉设备ID前缀
         */
        String stripPrefix(String devId) {
            // replaceFirst treats the home prefix as a regular expression and removes its first
            // match, for example prefix HOME01 and HOME01AB12 give AB12.
            return devId.replaceFirst(getHomePrefix(), "");
        }
    };

    /**
     * Reacts to network changes only while the service is registered after a successful start.
     * Wi-Fi, Ethernet and Wi-Fi switch events each queue a gateway restart and then an mDNS
     * refresh, with no callbacks.
     */
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onConnectToWifi() {
            Logger.debug("SmartdeviceService onConnectToWifi");
            // Both calls go through their try* methods, so they return ERR_USDK_UNSTARTED and do
            // nothing natively if the SDK is not started.
            restartDevGW(null);
            refreshMdns(null);
        }

        @Override
        public void onConnectToEthernet() {
            Logger.debug("SmartdeviceService onConnectToETHERNET");
            restartDevGW(null);
            refreshMdns(null);
        }

        @Override
        public void onNetWorkDisConnect() {
            // Disconnect and AP-enable events are only logged; devices and SDK state are left as
            // they are.
            Logger.debug("SmartdeviceService onNetWorkDisConnect");
        }

        @Override
        public void onNetWorkApEnable() {
            Logger.debug("SmartdeviceService onNetWorkApEnable");
        }

        @Override
        public void onSwitchWifi() {
            Logger.debug("SmartdeviceService onSwitchWifi");
            restartDevGW(null);
            refreshMdns(null);
        }
    };

    /**
     * 设备AuthToken信息
     */
    private class AuthToken {
        private int status;
        private String token;

        private AuthToken(int status, String token) {
            this.status = status;
            this.token = token;
        }

        private int getStatus() {
            return status;
        }

        private String getToken() {
            return token;
        }

        /**
         * Null-safe string equality: true when both are the same reference, including both null,
         * or when both are non-null and equal.
         */
        private boolean equalsNullable(String str1, String str2) {
            if (str1 == str2) {
                return true;
            }
            return (null != str1) && (null != str2) && (str1.equals(str2));
        }

        /**
         * Two tokens match only when the status codes are equal and the token strings are equal or
         * both null; a null argument never matches.
         */
        private boolean isSameAs(AuthToken obj) {
            if (null == obj) {
                return false;
            }
            if (obj.status != status) {
                return false;
            }
            if (!equalsNullable(obj.token, token)) {
                return false;
            }
            return true;
        }
    }

    /**
     * 设置类
     */
    private final class SmartConfig {
        String devIdPrefix;
        String devId;
        String typeId;
        String authKey;
        String serverType;

        @Override
        public String toString() {
            return "SmartConfig{" +
                    "devIdPrefix=" + devIdPrefix +
                    ", devId=" + devId +
                    ", typeId=" + typeId +
                    ", authKey=" + authKey +
                    ", serverType=" + serverType +
                    '}';
        }
    }

    /**
     * 构造方法
     */
    private SmartDeviceService() {
        nativeSdk = SmartDeviceBridge.getInstance();
        // sdkState is still null here, so this first update always sets it to STATE_UNSTART.
        updateSdkState(SdkState.STATE_UNSTART);
        devices = new ConcurrentHashMap<>();
        context = SessionInfo.getInstance().getAppContext();
        bindWindows = new ConcurrentHashMap<>();
        cloudListeners = new ArrayList<>();
        // 协议注册初始化
        ProtocolRegistry.registerProtocols();
        // 监听 cloud 请求
        CloudCallbackManager.getInstance().register(cloudListener);
    }

    /**
     * 获取Service单例对象
     */
    public static SmartDeviceService getInstance() {
        // Lazy holder pattern: the JVM initializes SingletonHolder on the first call, and class
        // initialization is thread-safe, so only one instance is ever built.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类持有单例
     */
    private static class SingletonHolder {
        private static SmartDeviceService INSTANCE = new SmartDeviceService();
    }

    /**
     * 更新SDK状态
     *
     * @param state SDK各状态
     */
    protected void updateSdkState(SdkState state) {
        // Setting the same state again is only logged. There is no lock here; tryStartService adds
        // its own lock around the STARTING transition.
        if (state == sdkState) {
            Logger.info("SDKState not change!");
            return;
        }
        sdkState = state;
    }

    /**
     * 获取SDK状态
     */
    public SdkState getState() {
        return sdkState;
    }

    /**
     * 更新云端状态
     */
    protected void updateCloudState(int state) {
        // Listeners are notified synchronously on the calling thread, which may be a cloud
        // callback thread or the post-execute of stopService.
        if (state == cloudState) {
            Logger.info("CloudState not change!");
            return;
        }
        this.cloudState = state;
        notifyCloudState(state);
    }

    /**
     * 获取云端状态
     */
    public int getCloudState() {
        return cloudState;
    }

    /**
     * 获取服务上所有发现的设备
     */
    public ArrayList<DeviceEntry> getDevices() {
        // Returns a copy, so callers can iterate while devices are added or removed concurrently.
        return new ArrayList<>(devices.values());
    }

    /**
     * 获取AuthToken
     */
    public String getAuthToken() {
        return (null == authToken) ? null : authToken.getToken();
    }

    /**
     * 获取配置的设备ID前缀
     */
    public String getHomePrefix() {
        // All native ids are built as this prefix plus the entry id.
        return (null == config) ? "" : config.devIdPrefix;
    }

    /**
     * 通过ID获取已经添加到服务上的设备
     *
     * @param devId 设备ID
     */
    public DeviceEntry getDeviceById(String devId) {
        // Empty ids, ids with lowercase letters and ids longer than 32 characters are rejected
        // before the map is searched.
        if (TextUtils.isEmpty(devId) || !devId.matches(DEV_ID_PATTERN)) {
            Logger.error("getDeviceById error,devId<%s> is invalid.", devId);
            return null;
        }
        // Matching is by suffix of prefix plus entry id, so a short id and a prefixed id both
        // work. With prefix HOME01 and entry AB12, the ids AB12 and HOME01AB12 both match, and so
        // does any shorter suffix such as B12. The first entry in map iteration order wins.
        for (DeviceEntry entry : getDevices()) {
            String entryId = entry.getId();
            // Entries with an empty id are skipped and never match.
            if (TextUtils.isEmpty(entryId)) {
                continue;
            }
            String fixedId = getHomePrefix() + entryId;
            if (fixedId.endsWith(devId)) {
                return entry;
            }
        }
        Logger.error("getDeviceById error,not found device<%s> in device map.", devId);
        return null;
    }

    /**
     * 启动设备服务对象
     *
     * @param ctx        应用上下文
     * @param appId      APPID
     * @param mode       SDK启动方式
     * @param onCallback 处理启动结果的回调对象
     */
    public void startService(final Context ctx, final String appId, final int mode, final ErrorCallback onCallback) {
        // The native init runs on the worker. Success also covers "already started", so
        // registerNetworkListener relies on its flag to avoid adding the listener twice.
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryStartService(ctx, appId, mode);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (result == ErrorConst.RET_USDK_OK) {
                    registerNetworkListener();
                }
                if (null == onCallback) {
                    Logger.info("startService callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 停止设备服务对象
     *
     * @param onCallback 处理停止结果的回调对象
     */
    public void stopService(final ErrorCallback onCallback) {
        // On success, listeners are told about any entries still in the map and the map is
        // cleared. The cloud state is then reset to 0 and config is dropped. tryStopService has
        // already removed the entries it saw, and it also returns OK when the SDK was not started.
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryStopService();
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (ErrorConst.RET_USDK_OK == result) {
                    for (DeviceEntry entry : getDevices()) {
                        notifyDeviceDel(entry.getId());
                    }
                    devices.clear();
                    updateCloudState(0);
                    config = null;
                }
                if (null == onCallback) {
                    Logger.info("stopService callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 添加设备到设备服务对象
     *
     * @param entry      需要添加的设备
     * @param onCallback 处理添加结果的回调对象
     */
    public void addDevice(final DeviceEntry entry, final boolean onlyAuth, final DataCallback<String> onCallback) {
        // The map is changed only here in onPostExecute and only on RET_USDK_OK. The entry is
        // stored under its own getId(), which is not prefixed or normalized.
        new AsyncTask2<Void, Void, CallResult<String>>() {
            @Override
            protected CallResult<String> doInBackground2(Void... sender) {
                return tryAddDevice(entry, onlyAuth);
            }

            @Override
            protected void onPostExecute(CallResult<String> result) {
                // result is never null because tryAddDevice always returns a CallResult.
                if (ErrorConst.RET_USDK_OK == result.getErrorConst()) {
                    devices.put(entry.getId(), entry);
                    notifyDeviceAdd(entry.getId());
                }
                if (null == onCallback) {
                    Logger.info("addDevice callback is null,so give up this callback.");
                    return;
                }
                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 从服务中删除指定的设备
     *
     * @param devId      需要删除的设备Id
     * @param onCallback 处理删除结果的回调对象
     */
    public void delDevice(final String devId, final DataCallback<String> onCallback) {
        // On success, devId is removed exactly as passed and listeners are notified with that same
        // string.
        new AsyncTask2<Void, Void, CallResult<String>>() {
            @Override
            protected CallResult<String> doInBackground2(Void... sender) {
                return tryDelDevice(devId);
            }

            @Override
            protected void onPostExecute(CallResult<String> result) {
                if (ErrorConst.RET_USDK_OK == result.getErrorConst()) {
                    devices.remove(devId);
                    notifyDeviceDel(devId);
                }
                if (null == onCallback) {
                    Logger.info("delDevice callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 添加设备状态监听
     *
     * @param listener 用于监听设备状态变化的对象
     */
    public synchronized void addCloudListener(final CloudListener listener) {
        // A null listener is ignored. Duplicates are allowed, and a listener added twice receives
        // each notification twice.
        if (listener == null) {
            return;
        }
        cloudListeners.add(listener);
        // Replays the current devices and auth token through the main-thread queue so a late
        // listener learns the existing state. The replay goes through the notify methods, so every
        // registered listener receives it, not only the new one.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (DeviceEntry entry : getDevices()) {
                    notifyDeviceAdd(entry.getId());
                }
                if (authToken != null) {
                    notifyDeviceAuthToken(authToken);
                }
            }
        });
    }

    /**
     * 移除设备状态监听
     *
     * @param listener 已注册的用于监听设备状态变化的对象
     */
    public synchronized void removeCloudListener(final CloudListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first occurrence if the same listener was added more than once.
        cloudListeners.remove(listener);
    }

    /**
     * 上报设备状态
     *
     * @param devId      上报状态的设备ID
     * @param pairList   需要上报的设备状态参数
     * @param onCallback 处理上报结果的回调对象
     */
    public void reportStatus(final String devId, final List<DeviceAttribute> pairList, final ErrorCallback onCallback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                // Validation and the native call happen on the worker; onPostExecute only forwards
                // the ErrorConst to the callback.
                return tryReportStatus(devId, pairList);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("reportStatus callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 通过窗口通信来绑定设备
     *
     * @param devId      需要绑定的设备ID
     * @param timeout    绑定时的超时时间
     * @param onCallback 处理绑定结果的回调对象
     */
    public void bindWindow(final String devId, final int timeout, final ErrorCallback onCallback) {
        // The worker blocks in waitBindResult for up to timeout seconds while it polls for the
        // result.
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryBindWindow(devId, timeout);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("bindWindow callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 重新发现服务
     *
     * @param onCallback 处理发现结果的回调对象
     */
    public void refreshMdns(final ErrorCallback onCallback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryRefreshMdns();
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("refreshMdns callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 重新联接设备网关
     *
     * @param onCallback 处理联接结果的回调对象
     */
    public void restartDevGW(final ErrorCallback onCallback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryRestartDevGW();
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("restartDevGW callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 上报业务数据
     *
     * @param devId      需要上报业务数据的设备ID
     * @param bizData    需要上报的业务数据
     * @param onCallback 处理上报结果的回调对象
     */
    public void businessUp(final String devId, final String bizName, final byte[] bizData, final ErrorCallback onCallback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            // bizData must be non-null, because tryBusinessUp reads its length before the native
            // call.
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryBusinessUp(devId, bizName, bizData);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("businessUp callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 上报大量属性数据到uSDK
     *
     * @param devId      需要上报大量数据的设备ID
     * @param bizName    本次上报的数据名称
     * @param bizData    需要上报的大量属性数据
     * @param onCallback 处理上报结果的回调对象
     */
    public void reportBigData(final String devId, final String bizName, final String bizData, final ErrorCallback onCallback) {
        // bizData must be non-null, because tryReportBigData passes its String.length() as the
        // size.
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryReportBigData(devId, bizName, bizData);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("reportBigData callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 上报告警信息
     *
     * @param devId      需要上报告警的设备ID
     * @param pairList   需要上报的告警信息
     * @param onCallback 处理上报结果的回调对象
     */
    public void reportAlarm(final String devId, final List<DeviceAttribute> pairList, final ErrorCallback onCallback) {
        new AsyncTask2<Void, Void, ErrorConst>() {
            @Override
            protected ErrorConst doInBackground2(Void... sender) {
                return tryReportAlarm(devId, pairList);
            }

            @Override
            protected void onPostExecute(ErrorConst result) {
                if (null == onCallback) {
                    Logger.info("reportAlarm callback is null,so give up this callback.");
                    return;
                }

                onCallback.onResult(result);
            }
        }.execute();
    }

    /**
     * 初始化SDK
     *
     * @param ctx 应用上下文
     */
    private ErrorConst tryStartService(Context ctx, String appId, int mode) {
        // Already started returns OK without re-reading config or touching the native layer.
        if (SdkState.STATE_STARTED == getState()) {
            Logger.debug("tryStartService server is already running");
            return ErrorConst.RET_USDK_OK;
        }
        // Only an Application context is accepted; an Activity or other context fails with
        // ERR_USDK_INVALID_PARAM before any state change.
        if (null == ctx || !(ctx instanceof Application)) {
            Logger.error("tryStartService context is invalid.");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // 防止重入初始化
        synchronized (stateLock) {
            if (SdkState.STATE_STARTING == getState()) {
                Logger.debug("SDK is starting : " + android.os.Process.myPid());
                return ErrorConst.ERR_USDK_STARTING;
            }
            updateSdkState(SdkState.STATE_STARTING);
        }

        this.context = ctx;
        if (null == config) {
            config = new SmartConfig();
        }

        // The prefix is read again on every start, so config is refreshed even when it survived an
        // earlier start.
        config.devIdPrefix = DeviceIdUtils.getDeviceIdPrefix(context);
        String serverType = ManifestUtils.getMetaData(context, "SERVER_TYPE");
        config.serverType = TextUtils.isEmpty(serverType) ? "default" : serverType;

        Logger.debug("Init SmartConfig : " + config.toString());

        // The native working directory is <filesDir>/com.galdarix.uhome.smart. mkdir creates only
        // this last level.
        File path = new File(String.format("%s/%s", context.getFilesDir().getAbsolutePath(), "com.galdarix.uhome.smart"));
        if (!path.exists()){
            path.mkdir();
        }
        Logger.debug("SmartDeviceService tryStartService <%s>",path.getPath());
        // The native layer receives the working directory, the start mode, appId and the same
        // prefix that getHomePrefix will return.
        int ret = nativeSdk.initDevice(path.getPath(), mode, appId, config.devIdPrefix);
        Logger.debug("SmartDeviceService tryStartService  ret %d ", ret);
        ErrorConst rt = ErrorConst.getErrorConstById(ret);
        // On failure the state goes back to UNSTART, so a later startService can try again.
        if (rt != ErrorConst.RET_USDK_OK) {
            updateSdkState(SdkState.STATE_UNSTART);
            return rt;
        }
        updateSdkState(SdkState.STATE_STARTED);
        return rt;

    }

    /**
     * 窗口设备绑定
     *
     * @param devId      需要绑定的设备ID
     * @param timeout    超时时间
     */
    private ErrorConst tryBindWindow(String devId, int timeout) {
        // timeout is in seconds and must be 5 to 120, inclusive.
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryBindWindow server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        if (timeout > 120 || timeout < 5) {
            Logger.debug("tryBindWindow error, timeout invalid <%d>", timeout);
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        DeviceEntry dev = getDeviceById(devId);
        if (null == dev) {
            Logger.error("tryBindWindow error, device devId<%s> is invalid.", devId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }

        // sn comes from the shared RequestCache counter and is the key under which onBindWindow
        // will store the result.
        String nativeDevId = getHomePrefix() + dev.getId();
        String sn = String.valueOf(RequestCache.getInstance().nextSn());
        long bindStartTimestamp = System.currentTimeMillis();

        Logger.debug("tryBindWindow <%s,%s> ", nativeDevId, sn);
        int ret = nativeSdk.bindWindow(nativeDevId, sn);
        Logger.debug("tryBindWindow <%s,%s> ret %d. ", nativeDevId, sn, ret);
        // 判断是否已超时
        long remainTime = timeout * 1000 - (System.currentTimeMillis() - bindStartTimestamp);
        if (remainTime <= 0) {
            return ErrorConst.ERR_USDK_TIMEOUT;
        }
        ErrorConst rt = ErrorConst.getErrorConstById(ret);
        if (rt != ErrorConst.RET_USDK_OK) {
            return rt;
        }
        // The short id is passed so that waitBindResult can match it against the end of the stored
        // full native id.
        return waitBindResult(remainTime, dev.getId(), sn);
    }

    /**
     * 等待窗口绑定结果
     *
     * @param remainTime 剩余时间
     * @param devId      需要绑定的设备ID
     * @param sn         设备数据序列号
     */
    private ErrorConst waitBindResult(long remainTime, String devId, String sn) {
        Logger.info("parseBindWindResult remainTime:%d,devId:%s,sn:%s", remainTime, devId, sn);

        // Polls every 500 ms until the deadline, for example a 28000 ms remainTime gives about 56
        // polls.
        long end = System.currentTimeMillis() + remainTime;
        while (true) {
            // remove() consumes the entry before it is checked, so a value for the same sn that
            // ends with a different device id is discarded and polling goes on.
            String val = bindWindows.remove(sn);
            if (!TextUtils.isEmpty(val) && val.endsWith(devId)) {
                // The part before '@' is the int that onBindWindow stored. It is parsed back and
                // mapped with getErrorConstById, for example "0@HOME01AB12" gives id 0.
                val = val.split("@")[0];
                return ErrorConst.getErrorConstById(Integer.parseInt(val));
            }

            remainTime = end - System.currentTimeMillis();
            // The deadline check comes after the map check, so a result that arrives just before
            // the deadline is still picked up; at exactly zero remaining time one more poll runs.
            if (remainTime < 0) {
                Logger.info("bind widows error , not find key : %s ", sn);
                return ErrorConst.ERR_USDK_TIMEOUT;
            }

            SystemClock.sleep(500);
        }
    }

    /**
     * 设备业务上报
     */
    private ErrorConst tryBusinessUp(String devId, String bizName, byte[] bizData) {
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryBusinessUp error, server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        DeviceEntry dev = getDeviceById(devId);
        if (null == dev) {
            Logger.error("tryBusinessUp error, device devId<%s> is invalid.", devId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }

        String nativeDevId = getHomePrefix() + dev.getId();
        Logger.debug("tryBusinessUp <%s,%s> ", nativeDevId, bizName);
        // The byte count passed to the native layer is bizData.length, so a null array fails here.
        int ret = nativeSdk.businessUpload(nativeDevId, bizName, bizData, bizData.length);
        Logger.debug("tryBusinessUp <%s,%s> ret %d. ", nativeDevId, bizName, ret);
        return ErrorConst.getErrorConstById(ret);
    }

    /**
     * 设备属性上报
     */
    @SuppressWarnings("unused")
    private void reportSingleStatus(String devId, String name, String value) {
        ArrayList<DeviceAttribute> pairList = new ArrayList<>(1);
        pairList.add(new DeviceAttribute(name, value));
        tryReportStatus(devId, pairList);
    }

    /**
     * 上报状态
     */
    private ErrorConst tryReportStatus(String devId, List<DeviceAttribute> pairList) {
        // Checks run in this order: SDK started, then a non-empty pair list, then a known device.
        // Only after all three pass does anything go out.
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryReportStatus error, server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        if (null == pairList || pairList.isEmpty()) {
            Logger.error("tryReportStatus error, pairList<%s> is invalid.", pairList);
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        DeviceEntry dev = getDeviceById(devId);
        if (null == dev) {
            Logger.error("tryReportStatus error, device devId<%s> is invalid.", devId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }
        String nativeDevId = getHomePrefix() + dev.getId();

        // DeviceNotifier receives the pairs first, and the native report follows. Both get the
        // prefixed id.
        DeviceNotifier.getInstance().sendAttrNotify(nativeDevId,pairList);
        // The pairs are sent as a JSON array of name/value objects, for example
        // [{"name":"temp","value":"21"}].
        String pairsJson = toPairJson(pairList);
        Logger.debug("tryReportStatus fixedDevId <%s> json <%s>", nativeDevId, pairsJson);

        int ret = nativeSdk.reportStatus(nativeDevId, pairsJson);
        Logger.debug("tryReportStatus fixedDevId <%s> json <%s> ret <%d>: ", nativeDevId, pairsJson, ret);
        return ErrorConst.getErrorConstById(ret);
    }

    /**
     * Same validation order and dual delivery as tryReportStatus, using the alarm variants of
     * DeviceNotifier and the native bridge.
     */
    private ErrorConst tryReportAlarm(String devId, List<DeviceAttribute> pairList) {
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryReportAlarm error, server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        if (null == pairList || pairList.isEmpty()) {
            Logger.error("tryReportAlarm error, pairList<%s> is invalid.", pairList);
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        DeviceEntry dev = getDeviceById(devId);
        if (null == dev) {
            Logger.error("tryReportAlarm error, device devId<%s> is invalid.", devId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }
        String nativeDevId = getHomePrefix() + dev.getId();
        DeviceNotifier.getInstance().sendAlarmNotify(nativeDevId,pairList);

        String pairsJson = toPairJson(pairList);
        Logger.debug("tryReportAlarm fixedDevId <%s> json <%s>", nativeDevId, pairsJson);
        int ret = nativeSdk.reportAlarm(nativeDevId, pairsJson);
        Logger.debug("tryReportAlarm fixedDevId <%s> json <%s> ret <%d>.", nativeDevId, pairsJson, ret);
        return ErrorConst.getErrorConstById(ret);
    }

    /**
     * There is no payload check here. bigData must be non-null, and the size passed is its
     * character count from String.length(), not an encoded byte count.
     */
    private ErrorConst tryReportBigData(String devId, String bigDataName, String bigData) {
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryReportBigData error, server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        DeviceEntry dev = getDeviceById(devId);
        if (null == dev) {
            Logger.error("tryReportBigData error, device devId<%s> device already added.", devId);
            return ErrorConst.ERR_USDK_DEVICE_NOT_FOUND;
        }
        String nativeDevId = getHomePrefix() + dev.getId();
        // DeviceNotifier.noopNotify is given the prefixed id, the data name and the data before
        // the native upload.
        DeviceNotifier.getInstance().noopNotify(nativeDevId, bigDataName, bigData);

        Logger.debug("tryReportBigData <%s,%s,%s> ", nativeDevId, bigDataName, bigData);
        int ret = nativeSdk.reportBigData(nativeDevId, bigDataName, bigData, bigData.length());
        Logger.debug("tryReportBigData <%s,%s,%s> ret %d. ", nativeDevId, bigDataName, bigData, ret);
        return ErrorConst.getErrorConstById(ret);
    }

    /**
     * 添加设备
     */
    private CallResult<String> tryAddDevice(DeviceEntry dev, boolean onlyAuth) {
        CallResult<String> ret = new CallResult<>();
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryAddDevice server is not running");
            ret.setErrorConst(ErrorConst.ERR_USDK_UNSTARTED);
            ret.setData(null);
            return ret;
        }

        if (null == dev) {
            Logger.error("tryAddDevice server is not running");
            ret.setErrorConst(ErrorConst.ERR_USDK_INVALID_PARAM);
            ret.setData(null);
            return ret;
        }

        String fixedDevId;
        String devId = dev.getId();

        // Short ids go through normalizeDevId, which for the 1 to 16 character ids accepted here
        // returns prefix plus id. For example AB12 with prefix HOME01 gives HOME01AB12.
        if (dev.isShortId()) {
            if (null == devId || !devId.matches(SHORT_DEV_ID_PATTERN)) {
                Logger.error("tryAddDevice device devId<%s> is invalid.", devId);
                ret.setErrorConst(ErrorConst.ERR_USDK_INVALID_PARAM);
                ret.setData(null);
                return ret;
            }
            fixedDevId = normalizeDevId(devId);
        } else {
            if (null == devId || !devId.matches(MAC_DEV_ID_PATTERN)) {
                Logger.error("tryAddDevice device devId<%s> is invalid.", devId);
                ret.setErrorConst(ErrorConst.ERR_USDK_INVALID_PARAM);
                ret.setData(null);
                return ret;
            }
            fixedDevId = getHomePrefix() + devId;
        }

        if (null == fixedDevId) {
            Logger.error("tryAddDevice error, device devId<%s> is invalid.", devId);
            ret.setErrorConst(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            ret.setData(null);
            return ret;
        }

        // The duplicate check uses the prefixed id and suffix lookup, and it runs before the
        // adding lock is taken.
        if (null != getDeviceById(fixedDevId)) {
            Logger.error("tryAddDevice error, device devId<%s> device already added.", fixedDevId);
            ret.setErrorConst(ErrorConst.ERR_USDK_UGW_DEVICE_ALREADY_ADD);
            ret.setData(null);
            return ret;
        }
        // 防止重复添加设备
        synchronized (this) {
            if (addingDevice) {
                Logger.error("tryAddDevice error, add is going");
                ret.setErrorConst(ErrorConst.ERR_USDK_UGW_DEVICE_ADDING);
                ret.setData(null);
                return ret;
            }
            addingDevice = true;
        }

        String typeId = dev.getTypeId();
        String protoVer = dev.getSubType();
        String wifiSN = dev.getAuthKey();
        String wifiPSK = dev.getSecret();

        // The auth key and secret are replaced with "***" in both log lines.
        Logger.debug("tryAddDevice <%s,%s,%s,%s,%s> isAuthDevice %s", fixedDevId, typeId, protoVer, "***", "***", onlyAuth);
        String bindRet = nativeSdk.addDeviceOrAuth(fixedDevId, typeId, protoVer, wifiSN, wifiPSK, onlyAuth);
        Logger.debug("tryAddDevice <%s,%s,%s,%s,%s> isAuthDevice %s ret %s.", fixedDevId, typeId, protoVer, "***", "***", onlyAuth, bindRet);
        addingDevice = false;

        // The native call returns a string. A null or empty string means failure, and no other
        // part of its content is checked.
        if (TextUtils.isEmpty(bindRet)) {
            ret.setErrorConst(ErrorConst.ERR_INTERNAL);
            ret.setData(null);
            return ret;
        }
        ret.setErrorConst(ErrorConst.RET_USDK_OK);
        // The returned data is the entry's own unprefixed id, which addDevice also uses as the map
        // key.
        ret.setData(dev.getId());
        return ret;
    }

    /**
     * 更新设备Token
     */
    public void updateAuthToken(AuthToken newToken) {
        // Tokens are deduplicated first by reference and then by status and text. A null newToken
        // clears the stored token, and notifyDeviceAuthToken then only logs a warning.
        if (newToken == authToken) {
            Logger.info("device authToken not change!");
            return;
        }
        if (authToken != null && authToken.isSameAs(newToken)) {
            Logger.info("device authToken not change!");
            return;
        }
        authToken = newToken;
        notifyDeviceAuthToken(newToken);
    }

    /**
     * 删除设备
     */
    private CallResult<String> tryDelDevice(String devId) {
        // The id is resolved through getDeviceById, so a short id or a prefixed id both work. The
        // native delete always receives the prefixed id, and the map is left for delService to
        // update.
        CallResult<String> ret = new CallResult<>();
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryDelDevice error, server is not running");
            ret.setErrorConst(ErrorConst.ERR_USDK_UNSTARTED);
            ret.setData(null);
            return ret;
        }

        DeviceEntry dev = getDeviceById(devId);
        if (null == dev) {
            Logger.error("tryDelDevice error, device devId<%s> is invalid.", devId);
            ret.setErrorConst(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            ret.setData(null);
            return ret;
        }

        String fixedDevId = getHomePrefix() + dev.getId();
        Logger.debug("tryDelDevice fixedDevId <%s>", fixedDevId);

        int nativeRet = nativeSdk.deleteDevice(fixedDevId);
        Logger.debug("tryDelDevice fixedDevId <%s> ret %d", fixedDevId, nativeRet);

        ret.setErrorConst(ErrorConst.getErrorConstById(nativeRet));
        ret.setData(dev.getId());
        return ret;
    }

    /**
     * 停止服务
     */
    private ErrorConst tryStopService() {
        // Returns OK unless the state is STARTED, so a stop during STARTING does nothing.
        if (getState() != SdkState.STATE_STARTED) {
            Logger.debug("tryStopService server is already stopped");
            return ErrorConst.RET_USDK_OK;
        }
        // Each device is deleted natively with its result ignored, then removed from the map, and
        // listeners are notified before the bridge is released.
        for (DeviceEntry entry : getDevices()) {
            tryDelDevice(entry.getId());
            devices.remove(entry.getId());
            notifyDeviceDel(entry.getId());
        }
        unregisterNetworkListener();

        Logger.debug("SmartDeviceService tryStopService");
        int ret = nativeSdk.release();
        Logger.debug("SmartDeviceService tryStopService ret %d", ret);
        ErrorConst rt = ErrorConst.getErrorConstById(ret);
        // A failed release keeps the state at STARTED, so later calls still treat the SDK as
        // running.
        updateSdkState(rt == ErrorConst.RET_USDK_OK ? SdkState.STATE_UNSTART : SdkState.STATE_STARTED);

        return rt;

    }

    /**
     * 重新发现服务
     */
    private ErrorConst tryRefreshMdns() {
        // Only valid once started; the network listener calls this with no callback after
        // connectivity changes.
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryRefreshMdns error, server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        Logger.debug("tryRefreshMdns ");
        int nativeRet = nativeSdk.refreshMdns();
        Logger.debug("tryRefreshMdns <%s>", nativeRet);
        return ErrorConst.getErrorConstById(nativeRet);
    }

    /**
     * 重新联接设备网关
     */
    private ErrorConst tryRestartDevGW() {
        // Only valid once started; the native gateway restart result is mapped straight to an
        // ErrorConst.
        if (SdkState.STATE_STARTED != getState()) {
            Logger.debug("tryRefreshMdns error, server is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        Logger.debug("tryRestartDevGW ");
        int nativeRet = nativeSdk.restartGateway();
        Logger.debug("tryRestartDevGW <%s>", nativeRet);
        return ErrorConst.getErrorConstById(nativeRet);
    }

    /**
     * 补全设备ID前缀
     */
    private String normalizeDevId(String devId) {
        // Ids of up to 16 characters get the prefix added in front, and ids that already start
        // with the prefix are returned as they are. For longer ids, the last 16 characters are
        // kept with the prefix only if the prefix already ends with them. Every other case,
        // including an invalid id, returns null.
        if (!TextUtils.isEmpty(devId) && devId.matches(DEV_ID_PATTERN)) {
            int devIdLen = devId.length();
            if (devIdLen <= 16) {
                return getHomePrefix() + devId.toUpperCase();
            }
            String homePrefix = getHomePrefix();
            if (devId.startsWith(homePrefix)) {
                return devId;
            }
            int shortIdOffset = devIdLen - 16;
            if (homePrefix.endsWith(devId.substring(shortIdOffset).toUpperCase())) {
                return getHomePrefix() + devId.substring(shortIdOffset).toUpperCase();
            }
        }
        return null;
    }

    /**
     * 通知设备到达
     */
    private void notifyDeviceAdd(final String devId) {
        // Posts one runnable per listener to the main-thread queue, and uses the listeners
        // registered at the moment of the call.
        for (final CloudListener listener : snapshotListeners()) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("notifyDeviceAdd to <%s> with <%s>", listener, devId);
                    listener.onDeviceAdd(devId);
                }
            });
        }
    }

    /**
     * 通知设备删除
     */
    private void notifyDeviceDel(final String devId) {
        for (final CloudListener listener : snapshotListeners()) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("notifyDeviceDel to <%s> with <%s>", listener, devId);
                    listener.onDeviceDel(devId);
                }
            });
        }
    }

    /**
     * 通知设备Token
     */
    private void notifyDeviceAuthToken(final AuthToken token) {
        if (null == token) {
            Logger.warn("notifyDeviceAuthToken with null info");
            return;
        }
        // Delivered on the main-thread queue like the device notifications. The token text reaches
        // listeners but is masked in the log.
        for (final CloudListener listener : snapshotListeners()) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Token不写入日志
                    Logger.debug("notifyDeviceAuthToken to <%s> with st<%d> token<%s>",
                            listener, token.getStatus(), "***");
                    listener.onAuthToken(token.getStatus(), token.getToken());
                }
            });
        }
    }

    /**
     * 通知云端状态
     */
    private void notifyCloudState(final int state) {
        // Unlike the device and token notifications, this calls listeners directly on the current
        // thread.
        for (final CloudListener listener : snapshotListeners()) {
            Logger.debug("notifyCloudState to <%s> with <%d>", listener, state);
            listener.onCloudState(state);
        }
    }

    /**
     * Synchronized on the same monitor as addCloudListener and removeCloudListener, so the copy
     * always reflects a complete list.
     */
    private synchronized ArrayList<CloudListener> snapshotListeners() {
        return new ArrayList<>(cloudListeners);
    }

    /**
     * 注册网络通知
     */
    private void registerNetworkListener() {
        // Adds the listener before starting the monitor, and uses the SessionInfo context rather
        // than the one given to startService.
        if (!listeningNetwork) {
            NetworkMonitor.getInstance().addListener(networkListener);
            NetworkMonitor.getInstance().startMonitor(SessionInfo.getInstance().getAppContext());
            listeningNetwork = true;
        }
    }

    /**
     * 移除网络通知
     */
    private void unregisterNetworkListener() {
        if (listeningNetwork) {
            NetworkMonitor.getInstance().removeListener(networkListener);
            NetworkMonitor.getInstance().stopMonitor(SessionInfo.getInstance().getAppContext());
            listeningNetwork = false;
        }
    }

    /**
     * 执行系统命令
     */
    @SuppressWarnings("unused")
    private boolean execCommand(String cmd) {
        try {
            Logger.debug("Runtime exec: %s", cmd);
            Runtime.getRuntime().exec(cmd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制Assets下的文件
     */
    @SuppressWarnings("unused")
    private void copyAssetFile(String assetName, File outFile) {
        AssetManager assetMgr = context.getAssets();
        Logger.debug("begin to copy file:%s", outFile);

        InputStream input = null;
        try {
            // Assets are read from the com.galdarix.uhome.smart folder. An IOException is printed and
            // swallowed, and the stream is closed either way.
            input = assetMgr.open(String.format("%s/%s", "com.galdarix.uhome.smart", assetName));
            FileUtils.copy(input, outFile);
            Logger.debug("copy file:%s done.", outFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * 将属性信息转换成Json字符串
     */
    private String toPairJson(List<DeviceAttribute> pairList) {
        // A null list becomes "[]", and a null or empty name or value is written as an empty
        // string so every object has both keys.
        if (null == pairList) {
            pairList = new ArrayList<>();
        }
        JsonArray2 jArray = new JsonArray2(pairList.size());
        for (DeviceAttribute pair : pairList) {
            JsonObject2 json = new JsonObject2(2);
            String name = pair.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            json.putString("name", name);
            String val = pair.getValue();
            if (TextUtils.isEmpty(val)) {
                val = "";
            }
            json.putString("value", val);
            jArray.add(json);
        }
        return jArray.toJsonString();
    }

    /**
     * 将属性值和属性名配置成键值对
     */
    private List<DeviceAttribute> convertPairs(ArrayList<NameValuePair> args) {
        // A null args list gives an empty result. Each pair keeps its name and value unchanged, in
        // order.
        if (null == args) {
            args = new ArrayList<>();
        }
        List<DeviceAttribute> pairs = new ArrayList<>();
        for (NameValuePair arg : args) {
            pairs.add(new DeviceAttribute(arg.getName(), arg.getValue()));
        }
        return pairs;
    }

    /**
     * 转发云端消息
     */
    private void forwardCloudMessage(final String nativeDevId, final String devId, final int mid, final int sn) {
        // Runs handleReqAck on a worker so that the cloud callback thread is not blocked.
        new AsyncTask2<Void, Void, Void>() {
            @Override
            protected Void doInBackground2(Void... voids) {
                DeviceNotifier.getInstance().handleReqAck(nativeDevId, devId, mid, sn);
                return null;
            }
        }.execute();
    }

    /**
     * 发送属性写响应数据
     */
    private void sendWriteResponse(final String nativeDevId, final AttributeWriteResult resp, final int errorCode) {
        new AsyncTask2<Void, Void, Void>() {
            @Override
            protected Void doInBackground2(Void... voids) {
                // The started state is checked again when the task runs, so a response that
                // finishes after stopService has released the bridge is dropped.
                if (SdkState.STATE_STARTED != getState()) {
                    Logger.debug("SmartDeviceService writeRsp failed , sdk not start!");
                    return null;
                }
                // errorCode chooses the channel: 3 goes through DeviceNotifier with the whole
                // result, 8 goes to the native writeResponse with the result's sn and errNo, and
                // any other value sends nothing.
                switch (errorCode) {
                    case 3:
                        DeviceNotifier.getInstance().sendAttrWriteResp(nativeDevId,resp);
                        break;
                    case 8:
                        Logger.debug("SmartDeviceService writeRsp <%s,%d,%s>", nativeDevId, resp.getSn(), resp.getErrNo());
                        int ret = nativeSdk.writeResponse(nativeDevId, resp.getSn(), resp.getErrNo());
                        Logger.debug("SmartDeviceService writeRsp <%s,%d,%s> ret %d: ", nativeDevId, resp.getSn(), resp.getErrNo(), ret);
                        break;
                    default:
                        break;
                }
                return null;
            }
        }.execute();
    }

    /**
     * 发送属性读响应数据
     */
    private void sendReadResponse(final String nativeDevId, final String name, final AttributeReadResult resp, final int errorCode) {
        new AsyncTask2<Void, Void, Void>() {
            @Override
            protected Void doInBackground2(Void... voids) {
                if (SdkState.STATE_STARTED != getState()) {
                    Logger.debug("SmartDeviceService readRsp failed , sdk not start!");
                    return null;
                }
                // errorCode 3 hands the attribute name and the result to DeviceNotifier. errorCode
                // 8 sends the result's sn, value and errNo to the native bridge. Any other value
                // sends nothing.
                switch (errorCode) {
                    case 3:
                        DeviceNotifier.getInstance().sendAttrReadResp(nativeDevId,name,resp);
                        break;
                    case 8:
                        Logger.debug("SmartDeviceService readRsp <%s,%d%s%d> ", nativeDevId, resp.getSn(), resp.getValue(), resp.getErrNo());
                        int ret = nativeSdk.readResponse(nativeDevId, resp.getSn(), resp.getValue(), resp.getErrNo());
                        Logger.debug("SmartDeviceService readRsp <%s,%d%s%d> ret : ", nativeDevId, resp.getSn(), resp.getValue(), resp.getErrNo(), ret);
                        break;
                    default:
                        break;
                }
                return null;
            }
        }.execute();
    }

    /**
     * 发送操作响应数据
     */
    private void sendOpResponse(final String nativeDevId, final String operName, final OperationResult resp, final int errorCode) {
        new AsyncTask2<Void, Void, Void>() {
            @Override
            protected Void doInBackground2(Void... voids) {
                if (SdkState.STATE_STARTED != getState()) {
                    Logger.debug("SmartDeviceService opRsp failed , sdk not start!");
                    return null;
                }
                // errorCode 3 passes the result to DeviceNotifier. errorCode 8 turns the result's
                // data into the JSON pair array, where null data gives "[]", and sends it to the
                // native bridge. Any other value sends nothing.
                switch (errorCode) {
                    case 3:
                        DeviceNotifier.getInstance().sendOperResp(nativeDevId,operName,resp);
                        break;
                    case 8:
                        List<DeviceAttribute> pairList = resp.getData();
                        String pairsJson = toPairJson(pairList);
                        Logger.debug("SmartDeviceService opRsp <%s,%d,%s,%s> ", nativeDevId, resp.getSn(), pairsJson, resp.getErrNo());
                        int ret = nativeSdk.operationResponse(nativeDevId, resp.getSn(), pairsJson, resp.getErrNo());
                        Logger.debug("SmartDeviceService opRsp <%s,%d,%s,%s> ret : %d", nativeDevId, resp.getSn(), pairsJson, resp.getErrNo(), ret);

                        break;
                    default:
                        break;
                }

                return null;
            }
        }.execute();
    }

}

/*
 * Manages home appliance devices for the SDK as one lazily created singleton that keeps a single
 * map of uSDKDevice objects. That map is filled from three sources: local network search
 * callbacks, smart device registry callbacks and cloud connection notifications, so one device
 * object can gain and lose its local, remote and noumenon control paths. Public calls for network
 * configuration (SmartLink, SoftAP, no-password), binding, unbinding and gateway connection run
 * their blocking steps in AsyncTask2 background work, where LinearActuator turns callback APIs
 * into bounded waits, and then report through callbacks. connectState records whether the gateway
 * link was made by the user or by the SDK from a pushed auth token, and that decides how later
 * tokens are handled. A SoftAP request is tracked by softApActuator, whose timer and device-found
 * events race to deliver a single final result.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.async.AsyncTask2;
import app.async.LinearActuator;
import app.async.MainThreadQueue;
import app.log.Logger;
import app.util.CollectionUtils;
import app.util.Converter;
import app.util.SsidUtils;
import com.galdarix.uhome.base.annotation.ApiMarker;
import com.galdarix.uhome.base.annotation.ExportedApi;
import com.galdarix.uhome.base.api.DeviceType;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.SearchedDevice;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.base.util.DeviceTypeParser;
import com.galdarix.uhome.config.api.ConfigCallback2;
import com.galdarix.uhome.config.api.SoftApInfoCallback;
import com.galdarix.uhome.config.api.ConfigManager;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.control.base.device.OperCallback;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.netquality.NetQualityManager;
import com.galdarix.uhome.control.cloud.connection.CloudCallback;
import com.galdarix.uhome.control.cloud.connection.CloudConnection;
import com.galdarix.uhome.control.cloud.connection.CloudConnectionState;
import com.galdarix.uhome.control.cloud.connection.CloudDevice2;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.control.local.device.LocalControlProxy;
import com.galdarix.uhome.control.noumenon.device.NoumenonDevice;
import com.galdarix.uhome.account.api2.HttpMethod;
import com.galdarix.uhome.account.api2.ServiceRequest;
import com.galdarix.uhome.account.api2.UhomeApi;
import com.galdarix.uhome.callback.ResultCallback;
import com.galdarix.uhome.model.RespCommonModel;
import com.galdarix.uhome.search.manager.DeviceCallback;
import com.galdarix.uhome.search.manager.DeviceListener;
import com.galdarix.uhome.search.manager.ScanDevice;
import com.galdarix.uhome.search.manager.SearchManager;
import com.galdarix.uhome.smart.model.DeviceEntry;
import com.galdarix.uhome.smart.model.DeviceRegistry;
import com.galdarix.uhome.smart.model.listener.CloudListener;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.core.TraceManager;
import com.galdarix.uhome.usdk.api.interfaces.ConnectionPolicy;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDelListener;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceScanListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKConfigCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.callback.OperationCallback;
import com.galdarix.uhome.usdk.common.DeadlineTimer;
import com.galdarix.uhome.usdk.common.TraceBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Uplus云服务SDK设备管理入口类.
 * uSDK库的核心功能时对家电设备的管理.uSDK能够对设备进行配置,控制,状态查询.
 * uSDKDeviceManager类提供uSDK库的设备管理核心功能,包括扫描局域网内的设备,
 *      配置设备进网,连接Uplus网关,查询绑定设备列表,可配置设备列表查询等.
 * 该类为单例,获取该类的实例请使用getSingleInstance().
 *
 */
public class uSDKDeviceManager {
    /**
     * Device infos from the user's device list or from cloud sync, keyed by device id. Null means
     * no list is known, which is the case before a user connect, after a disconnect and after a
     * failed connect. createLocalDevice reads it to decide whether a locally found device receives
     * the session token, and the cloud state listener walks it to create remote devices that are
     * still missing from deviceMap.
     */
    private ConcurrentHashMap<String, uSDKDeviceInfo> remoteDeviceMap;

    /**
     * The one cloud connection. initCloudUser creates it only while it is null, and only the
     * deleteUser callback in disconnectInternal sets it back to null. So while it exists, a new
     * connect with a different token reuses the old connection instead of building a new one.
     */
    private CloudConnection cloudUser;
    private IuSDKDeviceManagerListener deviceManagerListener;
    /**
     * Control policy created in the constructor before any listener is registered;
     * setKeepLocalOnline switches it on and off.
     */
    private ConnectionPolicy localManager;
    /**
     * Prefix put in front of smart registry ids to form their deviceMap keys; onDeviceAdd and
     * onDeviceDel refresh it from DeviceRegistry before they build a key.
     */
    private String smartDevicePrefix;   //智能设备前缀
    /**
     * Domain used only by connectGatewayAsync, which runs for SDK-made connections. If
     * initUserGateWayDomain was not called first, the empty domain makes connectGatewayInternal
     * return ERR_USDK_INVALID_PARAM.
     */
    private String userGatewayDomain;   //uplus网关域名
    /**
     * Port paired with userGatewayDomain; a value below 1, including the default 0, also makes the
     * SDK-made connect fail with ERR_USDK_INVALID_PARAM.
     */
    private int userGatewayPort;   //uplus网关port
    /**
     * Set to System.currentTimeMillis() each time smartLinkWithTimeout begins, before any
     * parameter check.
     */
    long smartConfigStartTime;   //airlink配网开始时间
    /**
     * Which of the two connect paths owns the gateway link. onAuthToken reads it to decide whether
     * a pushed token should connect, be ignored, or replace the current link.
     */
    private enum ConnectState {
        STATE_NO,       //未连网关
        STATE_USER,     //通过uplus网关域名连网关
        STATE_SDK       //通过token自动连网关
    }
    /**
     * Moves to STATE_USER when connectToGateway succeeds, to STATE_SDK when connectGatewayAsync
     * succeeds, and back to STATE_NO when disconnectToGateway succeeds or when a user connect
     * closes an SDK link. It is written from result handlers, so it changes only after the
     * background step has finished.
     */
    private ConnectState connectState = ConnectState.STATE_NO;  //当前连接netty网关的方式

    //smart设备管理器回调
    CloudListener smartDeviceListener = new CloudListener() {

        @Override
        public void onCloudState(int status) {

        }

        // Handles a pushed token by connect state and type. In STATE_NO, type 0 is ignored and any
        // other type connects. In STATE_USER, every token is ignored. In STATE_SDK, type 1 with a
        // new token disconnects and then reconnects, and type 0 disconnects. For example, in
        // STATE_SDK a type 1 push whose token equals the session token ignoring case does nothing.
        @Override
        public void onAuthToken(int type, String token) {
            Logger.debug("onAuthToken connectToGateway authToken<%s>", TextUtils.isEmpty(token) ? "" : "***");
            if (connectState == ConnectState.STATE_NO) {
                // Type 0 before any connection is dropped, so that type can only tear down an SDK
                // link and never create one.
                if(type == 0) {
                    Logger.warn("invoke direct auth before authed");
                    return;
                }
                // The connect uses the stored userGatewayDomain and userGatewayPort, and its
                // result handler sets STATE_SDK on success.
                connectGatewayAsync(token, new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                        Logger.debug("onAuthToken connectToGateway result <%s>", result.getValue());
                    }
                });
            } else if (connectState == ConnectState.STATE_USER) {
                // A connection made by the user with connectToGateway takes precedence, so pushed
                // tokens never replace or close it.
                return;
            } else if(connectState == ConnectState.STATE_SDK) {
                if(type == 1) {
                    if(token != null &&
                            token.equalsIgnoreCase(SessionInfo.getInstance().getToken())) {
                        Logger.debug("onAuthToken REVOKE_AUTH_LOGOUT_LOGIN but token unchanged so return direct");
                        return;
                    }
                    // The reconnect must wait for a successful disconnect. initCloudUser builds a
                    // connection only while cloudUser is null, and only a finished disconnect sets
                    // it to null. If the disconnect fails, nothing reconnects and the old link
                    // stays up.
                    disconnectToGateway(new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst result) {
                            if (uSDKErrorConst.RET_USDK_OK == result) {
                                connectGatewayAsync(token, new IuSDKCallback() {
                                    @Override
                                    public void onCallback(uSDKErrorConst result) {
                                        Logger.debug("onAuthToken connectToGateway result <%s>", result.getValue());
                                    }
                                });
                            }
                        }
                    });
                } else if(type == 0) {
                    // Type 0 while in STATE_SDK closes the SDK link with no callback; the result
                    // handler of disconnectToGateway still resets connectState to STATE_NO on
                    // success.
                    disconnectToGateway(null);
                }
            }
        }

        @Override
        public void onDeviceAdd(final String deviceId) {
            //推送的smart设备管理器前缀可能改变，此处需更新corePrefix
            String corePrefix = DeviceRegistry.getInstance().getDevicePrefix();
            // Takes the registry prefix when none is stored yet, or when the registry has a
            // non-empty prefix that differs from the stored one. For example, a stored "A" with
            // registry "B" becomes "B", and a stored "A" with an empty registry prefix stays "A".
            if(TextUtils.isEmpty(smartDevicePrefix) ||(!TextUtils.isEmpty(corePrefix) && !smartDevicePrefix.equals(corePrefix))){
                smartDevicePrefix = corePrefix;
                Logger.debug("onDeviceAdd mSmartDevicePrifix : " + smartDevicePrefix);
            }
            Logger.debug("USmartDeviceManager : onDeviceAdd " + deviceId);
            handleSmartDeviceAdded(deviceId);
        }

        @Override
        public void onDeviceDel(String deviceId) {
            //推送的smart设备管理器前缀可能改变，此处需更新corePrefix
            String corePrefix = DeviceRegistry.getInstance().getDevicePrefix();
            if(TextUtils.isEmpty(smartDevicePrefix) ||(!TextUtils.isEmpty(corePrefix) && !smartDevicePrefix.equals(corePrefix))){
                smartDevicePrefix = corePrefix;
                Logger.debug("onDeviceRemove mSmartDevicePrifix : " + smartDevicePrefix);
            }
            // Smart devices are stored under prefix plus registry id, so the lookup must use the
            // same composite key that handleSmartDeviceAdded used when it put the device into the
            // map.
            String deviceKey = smartDevicePrefix + deviceId;
            uSDKDevice device = deviceMap.get(deviceKey);
            if (device == null) {
                Logger.error("device map have no this device" + deviceKey);
                return;
            }
            // Passes a null config for NET_NOUMENON, the same form the search and cloud listeners
            // use when a path goes away. The uSDKDevice stays in deviceMap and keeps any local or
            // remote path it still has.
            device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_NOUMENON);
        }
    };

    /**
     * Reset to 0 at the start of each waitForBindResult and raised by one for each bind request
     * sent, so after a bind it holds how many requests that bind needed.
     */
    int bindRetryCount = 0; //设备绑定尝试次数

    /**
     * Holds every known device under its device id, or under prefix plus id for smart devices. It
     * is a concurrent map because search, registry and cloud callbacks write to it while public
     * getters read it.
     */
    private ConcurrentHashMap<String, uSDKDevice> deviceMap = new ConcurrentHashMap<>();
    /**
     * Set to true by stopSmartLinkInternal and stopNoPasswordInternal, polled by
     * waitForSmartConfigDevice, and set back to false by any config callback whose error is not
     * ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.
     */
    private AtomicBoolean smartConfigCanceled = new AtomicBoolean(false);
    private AtomicBoolean keepLocalOnline = new AtomicBoolean(false);   //是否一直保持局域网在线
    /**
     * Device types used by getDeviceList as its filter; setInterestedDeviceTypes replaces the
     * whole list.
     */
    private ArrayList<uSDKDeviceTypeConst> interestedDeviceTypes = new ArrayList<>();    //SDK感兴趣的设备类型
    /**
     * Makes the look-up-then-create step in createRemoteDevice atomic, so two callers with the
     * same id cannot both add a cloud device and both register it.
     */
    private Object deviceLock = new Object();   //创建远程设备时使用的锁
    /**
     * The instance is built when getSingleInstance first touches this holder class, and JVM class
     * initialisation makes that happen once even with several threads.
     */
    private static class SingletonHolder {
        private static uSDKDeviceManager instance = new uSDKDeviceManager();
    }

    /**
     * Cleared of the device id when bindDeviceInternal starts and appended by onDeviceBind when
     * the cloud reports a bind, so an entry means the bind notice came after the last bind request
     * for that device.
     */
    List<String> boundDeviceIds = new ArrayList<>();    //云端通知绑定成功的设备ID
    /**
     * onDeviceUnbind adds an id when the cloud reports an unbind. unbindDeviceInternal removes the
     * id before it sends its request, and when the request answers it removes it again, so a
     * notice that arrived in between turns the request's result into RET_USDK_OK.
     */
    private List<String> unbindingDeviceIds = Collections.synchronizedList(new ArrayList<String>());    //云端通知解绑的设备ID

    //SoftAP配网回调执行器,负责超时计时与错误码修正
    public class SoftApCallbackActuator implements IuSDKSoftApCallback {
        /**
         * Request that started this actuator; null for the placeholder made in the manager
         * constructor, which makes adjustError and onDeviceAdded do nothing.
         */
        private uSDKSoftApConfigInfo softApConfigInfo;
        private AtomicLong deadline;
        private DeadlineTimer timer;
        private IuSDKSoftApCallback callback;
        /**
         * Set only when sendConfigInfoSuccess runs while a callback is still held; adjustError
         * uses it to tell a failure before the config was sent from one after.
         */
        private AtomicBoolean configSent;
        private AtomicBoolean timedOut;
        /**
         * Set by retrySoftApConfig when the phone leaves the device hotspot right after one of the
         * two error ids it checks, which the flow treats as the device having taken the config.
         */
        private AtomicBoolean ackReceived;
        /**
         * Id or MAC suffix that a found device must end with to count as success; it stays empty
         * until softApConfigInternal has read the device's config info.
         */
        private String deviceId;
        /**
         * Error reported if the timer fires before the config was sent. It starts as
         * ERR_USDK_TIMEOUT and is moved forward by each stage and by each failed retry.
         */
        private uSDKErrorConst lastError;
        private TraceNode traceNode;

        /**
         * A null info stores no config and starts no timer, which is how the manager builds its
         * placeholder; any non-null info starts the deadline right away.
         */
        public SoftApCallbackActuator(IuSDKSoftApCallback callback, uSDKSoftApConfigInfo info, TraceNode traceNode) {
            this.callback = callback;
            configSent = new AtomicBoolean(false);
            timedOut = new AtomicBoolean(false);
            ackReceived = new AtomicBoolean(false);
            deviceId = "";
            lastError = uSDKErrorConst.ERR_USDK_TIMEOUT;
            setConfigInfo(info);
            this.traceNode = traceNode;
        }

        /**
         * The deadline is the timeout in milliseconds plus the current time; for example 60 gives
         * now + 60000. When it expires, the adjusted timeout result is posted first and only then
         * is timedOut set, which the retry loops poll to stop.
         */
        private void startTimer(int timeoutInSeconds, boolean validAnyway) {
            deadline = new AtomicLong(timeoutInSeconds * 1000 + System.currentTimeMillis());
            timedOut.set(false);
            DeadlineTimer timer = new DeadlineTimer(deadline, validAnyway) {
                @Override
                public void onExpired() {
                    adjustError(uSDKErrorConst.ERR_USDK_TIMEOUT);
                    timedOut.set(true);
                }
            };
            timer.start();
            this.timer = timer;
        }

        /**
         * Stores the request and starts its timer using the request's timeout and its
         * background-timer flag.
         */
        private void setConfigInfo(uSDKSoftApConfigInfo info) {
            if (info == null) {
                Logger.warn("setDeviceConfigInfo with null");
                return;
            }
            softApConfigInfo = info;
            startTimer(info.getTimeout(), info.isTimerValidInBackground());
        }

        /**
         * Called from retrySoftApConfig when losing the hotspot after one of the two error ids it
         * checks is read as the device having acted on the config.
         */
        protected void markAckReceived() {
            ackReceived.set(true);
        }

        /**
         * Finishes the request when a found device's id ends with the stored deviceId, ignoring
         * case. For example, "a1b2" matches a device id ending in "A1B2". Before deviceId is set,
         * found devices are ignored, so a device seen before its config info was read cannot end
         * the request.
         */
        protected void onDeviceAdded(uSDKDevice device) {
            if (device == null || softApConfigInfo == null || callback == null) {
                return;
            }
            if (TextUtils.isEmpty(deviceId)) {
                Logger.debug("device add to SoftApCallbackActuator but it with a null device id");
                return;
            }
            if (device.getDeviceId().toUpperCase().endsWith(deviceId.toUpperCase())) {
                notifyResult(uSDKErrorConst.RET_USDK_OK, device);
                Logger.debug("soft ap config worked by device add deviceId=" + device.getDeviceId());

            }
        }

        /**
         * Records which failure a timeout should be reported as; softApConfigInternal sets one
         * error per stage and both retry loops store the error of their last failed try.
         */
        protected void setLastError(uSDKErrorConst lastError) {
            this.lastError = lastError;
        }

        /**
         * Passes the result to onSoftApConfigCallback, which delivers it only if no result was
         * delivered before.
         */
        protected void notifyResult(uSDKErrorConst result, uSDKDevice device) {
            onSoftApConfigCallback(device, result);
        }

        /**
         * A null id is ignored and leaves the previous value, which starts as the empty string.
         */
        protected void setDeviceId(String deviceId) {
            if (deviceId == null) {
                Logger.warn("setDeviceId to SoftApCallbackActuator with null");
                return;
            }
            Logger.debug("set device id<%s> to SoftApCallbackActuator", deviceId);
            this.deviceId = deviceId;
        }

        /**
         * Turns a timeout or cancel into a more exact error. If the config was never sent, a
         * timeout becomes lastError. After it was sent, the error depends on whether the phone is
         * on the requested SSID and on ackReceived. For example, sent, on the SSID and no ack
         * gives ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE. A cancel after sending becomes one of the
         * two CONFIG_OK errors by SSID, and any other error passes unchanged. Without a request or
         * SSID, nothing is reported.
         */
        protected void adjustError(uSDKErrorConst error) {
            uSDKSoftApConfigInfo info = this.softApConfigInfo;
            if (info == null || info.getSsid() == null) {
                return;
            }
            uSDKErrorConst fixedError = error;
            if (error == uSDKErrorConst.ERR_USDK_TIMEOUT) {
                // Before the config is sent, the timeout error is whatever the current stage
                // stored through setLastError.
                if (!configSent.get()) {
                    fixedError = this.lastError;
                } else {
                    String ssid = SsidUtils.getCurrentSsid(SessionInfo.getInstance().getAppContext());
                    if (info.getSsid().contentEquals(ssid)) {
                        if (ackReceived.get()) {
                            fixedError = uSDKErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE;
                        } else {
                            fixedError = uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE;
                        }
                    } else {
                        if (ackReceived.get()) {
                            fixedError = uSDKErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID;
                        } else {
                            fixedError = uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID;
                        }
                    }
                }
            } else if (error == uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED) {
                // A cancel before the config was sent keeps ERR_USDK_CONFIG_BE_CANCELED; only
                // after sending does the current SSID decide between the two CONFIG_OK errors.
                if (configSent.get()) {
                    String ssid = SsidUtils.getCurrentSsid(SessionInfo.getInstance().getAppContext());
                    if (info.getSsid().contentEquals(ssid)) {
                        fixedError = uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE;
                    } else {
                        fixedError = uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID;
                    }
                }
            }
            Logger.debug("adjusted error from %s to %s", error.toString(), fixedError.toString());
            onSoftApConfigCallback(null, fixedError);
        }

        protected boolean isTimedOut() {
            return timedOut.get();
        }

        protected boolean hasCallback() {
            return callback != null;
        }

        /**
         * Delivers the final result through the main thread queue. The first delivery stops the
         * timer, traces the result and sets callback to null. That makes later deliveries, such as
         * a device found after a timeout, return early, and lets isSoftApConfigInProgress report
         * false so a new SoftAP request can start.
         */
        @Override
        public void onSoftApConfigCallback(final uSDKDevice device, final uSDKErrorConst result) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (timer != null) {
                        timer.stop();
                    }
                    TraceBuilder.getInstance().traceSoftApV2Result(result, device, traceNode);
                    callback.onSoftApConfigCallback(device, result);
                    callback = null;
                }
            });
        }

        /**
         * Forwards the progress event and marks the config as sent; after a final result has been
         * delivered the callback is null, so configSent no longer changes.
         */
        @Override
        public void sendConfigInfoSuccess() {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    configSent.set(true);
                    callback.sendConfigInfoSuccess();
                }
            });
        }
    }
    /**
     * Never null once the constructor has run, because the constructor installs a placeholder;
     * each accepted SoftAP request replaces it, and notifySoftApActuator uses whichever one is
     * current.
     */
    private SoftApCallbackActuator softApActuator;

    /**
     * 设备配置返回.
     */
    public class ConfigResult {
        public uSDKErrorConst errorCode;    //uSDK错误码
        public uSDKDeviceConfigInfo configInfo; //设备配置信息
    }

    //通过uMAC配置设备
    private APSmartConfigResult configSoftApWithTimeout(final uSDKDeviceConfigInfo deviceInfo, final boolean dontBroadcast, final boolean autoFetch, final boolean autoFetchIgnoreError, final int timeout, final TraceNode traceNode, final IuSDKSoftApCallback callback) {
        final APSmartConfigResult result = new APSmartConfigResult();

        if (!uSDKManager.getSingleInstance().isStarted()) {
            result.setResultError(uSDKErrorConst.ERR_USDK_UNSTARTED);
        } else if (timeout < (autoFetchIgnoreError ? 5 : 30) || timeout > 120) {
            Logger.error("illegal parameter timeout :" + timeout);
            result.setResultError(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
        } else {
            // The result stays ERR_USDK_TIMEOUT if the config callback does not arrive within the
            // actuator's limit.
            result.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
            final SoftApDeviceConfigInfo softApConfigInfo = deviceInfo.getDeviceConfigInfo();
            long startTime = System.currentTimeMillis();
            final LinearActuator<APSmartConfigResult> actuator = new LinearActuator<>();
            actuator.actuate(new Runnable() {
                @Override
                public void run() {
                    //调用uMAC 配置设备
                    ConfigManager.getInstance().configBySoftAp(softApConfigInfo, dontBroadcast, new ErrorCallback() {
                        @Override
                        public void onResult(final ErrorConst error) {
                            Logger.debug("configDeviceBySoftAp result : " + error);
                            if (error == ErrorConst.RET_USDK_OK) {
                                result.setResultError(uSDKErrorConst.RET_USDK_OK);

                                // On success the caller hears sendConfigInfoSuccess at once,
                                // before the possibly long wait for the device to appear.
                                if (callback != null) {
                                    MainThreadQueue.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.sendConfigInfoSuccess();
                                        }
                                    });
                                }
                            } else {
                                result.setResultError(uSDKErrorConst.getErrorConst(error));
                            }
                            actuator.setResult(result);
                        }
                    },null);
                }
            }, result, timeout * 1000 + 200);

            // The device wait only runs after a successful send with autoFetch set, and gets the
            // seconds left. For example, timeout 60 with a 12 second send leaves 48 seconds for
            // waitForSoftApDevice.
            if ((result.getResultError() == uSDKErrorConst.RET_USDK_OK) && autoFetch) {
                int consume = (int) ((System.currentTimeMillis() - startTime) / 1000);
                waitForSoftApDevice(softApConfigInfo.getApSsid(), softApConfigInfo.getDeviceId(), timeout - consume, result);
            }
            return result;
        }
        return result;
    }

    //airlink配网,带超时操作
    private APSmartConfigResult smartLinkWithTimeout(final String ssid, final String password, final String deviceMac, final ArrayList<String> probsHead, final boolean dontBroadcast, final int timeout, TraceNode traceNode) {
        // Runs SmartLink config and then waits for the device to appear on the local network. A
        // negative timeout is rejected, and zero passes the check. The config step is bounded by
        // timeout * 1000 + 200 ms, and the device wait gets only the seconds left after it.
        smartConfigStartTime = System.currentTimeMillis();

        final APSmartConfigResult result = new APSmartConfigResult();
        if (!uSDKManager.getSingleInstance().isStarted()) {
            result.setResultError(uSDKErrorConst.ERR_USDK_UNSTARTED);
        } else if (timeout < 0) {
            Logger.error("illegal parameter timeout :" + timeout);
            result.setResultError(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
        } else {
            result.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
            // A one-element array so the anonymous callback can hand back the configured id; Java
            // lets the callback capture only effectively final locals.
            final String[] dmc = {""};
            long startTime = System.currentTimeMillis();
            final LinearActuator<APSmartConfigResult> actuator = new LinearActuator<>();
            actuator.actuate(new Runnable() {
                @Override
                public void run() {
                    //调用uMAC 配置设备
                    ConfigManager.getInstance().configBySmartLink(ssid,
                            password,
                            deviceMac,
                            timeout,
                            dontBroadcast,
                            probsHead,
                            new ConfigCallback2() {
                                @Override
                                public void onResult(String configuredDeviceId, ErrorConst error) {
                                    // Any final answer clears the cancel flag. A stop that lands
                                    // while config is still running is therefore cleared here, and
                                    // only a stop made during the later device wait ends that
                                    // wait.
                                    if (error != ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS) {
                                        setSmartConfigCanceled(false);
                                    }
                                    if (configuredDeviceId != null) {
                                        dmc[0] = configuredDeviceId;
                                    }
                                    result.setResultError(uSDKErrorConst.getErrorConst(error));
                                    actuator.setResult(result);
                                }
                            }, null);
                }
            }, result, timeout * 1000 + 200);

            // Elapsed time in whole seconds, rounded down by integer division, so 59.9 seconds
            // counts as 59.
            long consume = (System.currentTimeMillis() - startTime) / 1000;

            int newTimeout = (int) (timeout - consume);

            // With no time left the call ends as a timeout, even if config had succeeded. For
            // example, timeout 60 and a 60 second config step gives newTimeout 0.
            if (newTimeout <= 0) {
                result.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
                return result;
            }

            // On success the wait looks for the id the config step returned, which can be empty if
            // none came back; findDeviceByDevId returns null for an empty id, so such a wait runs
            // until its deadline. On one of the two listed error ids, when a MAC was given, the
            // wait looks for that MAC instead.
            if (uSDKErrorConst.RET_USDK_OK == result.getResultError()) {
                waitForSmartConfigDevice(newTimeout, dmc[0], result);
            } else if ((!TextUtils.isEmpty(deviceMac))
                    && ((result.getResultError().getErrorId() == -21103)
                    || (result.getResultError().getErrorId() == -21011))) {
                waitForSmartConfigDevice(newTimeout, deviceMac, result);
            }
        }
        return result;
    }

    /**
     * 通过ScanDevice创建ConfigurableDevice对象.
     *
     * @param scanDevice 扫描到的设备对象
     * @return ConfigurableDevice 返回可配置设备对象
     */
    private ConfigurableDevice createConfigurableDevice(ScanDevice scanDevice) {
        return new ConfigurableDevice(scanDevice);
    }

    //配对信息查询返回
    private OperationResult<String> getBindInfo(uSDKDevice device, int timeoutInSecond, TraceNode[] traceNodes) {
        OperationResult<String> result = new OperationResult<>();
        result.setErrorCode(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);

        if (traceNodes == null || traceNodes.length != 2) {
            traceNodes = new TraceNode[2];
        }

        String token = SessionInfo.getInstance().getToken();
        uSDKDevice.BindInfo infoResult = device.tryGetDeviceBindInfo(token, timeoutInSecond, traceNodes[0]);
        result.setErrorCode(infoResult.errorConst);
        result.setResult(infoResult.info);
        traceNodes[1] = infoResult.node;
        return result;
    }

    //配对查询结果
    private OperationResult<String> waitForBindResult(final uSDKDevice device, final String softwareType, final String bindInfo, final long deadline, final TraceNode traceNode) {
        final OperationResult<String> result = new OperationResult<>();
        result.setErrorCode(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);

        bindRetryCount = 0;
        // The id is upper-cased for the request and for bindingStates. If bindDeviceInternal
        // stored its flag under a differently cased id, isBinding looks under this upper-cased key
        // and does not see that flag.
        final String deviceId = TextUtils.isEmpty(device.getDeviceId()) ? "" : device.getDeviceId().toUpperCase();

        final AtomicBoolean downgrade = new AtomicBoolean(false);

        TraceNode httpBindReq = TraceBuilder.getInstance().traceHttpBindRequest(deviceId, traceNode);
        String templateResult = null;
        do {
            if (deadline - System.currentTimeMillis() < 0) {
                downgrade.set(true);
            }
            final LinearActuator<String> actuator = new LinearActuator<>();
            templateResult = actuator.actuate(new Runnable() {
                @Override
                public void run() {
                    bindRetryCount++;
                    final CloudDeviceBinder deviceBinder = CloudDeviceBinder.getInstance();
                    deviceBinder.requestBind(deviceId, softwareType, bindInfo, new OperationCallback<String>() {
                        @Override
                        public void onResult(uSDKErrorConst error, String data) {
                            result.setErrorCode(error);
                            result.setResult(data);
                            // The loop ends on success, on a stop flag set by markBindingComplete,
                            // or when the deadline has passed; any other error retries at once
                            // without a pause.
                            if (error == uSDKErrorConst.RET_USDK_OK
                                    || deviceBinder.isBinding(deviceId)
                                    || deadline - System.currentTimeMillis() < 0) {
                                downgrade.set(true);
                            }
                            // The actuator value is only used for the trace: the response body
                            // when there is one, otherwise the error id as text.
                            actuator.setResult(data == null ? String.valueOf(error.getErrorId()) : data);
                        }
                    });
                }
            },
                    String.valueOf(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.getErrorId()),
                    deadline - System.currentTimeMillis() + 200);
        } while (!downgrade.get());

        // Removes the flag under the upper-cased id; bindDeviceInternal removes it again under the
        // id as given once this returns.
        CloudDeviceBinder.getInstance().bindingStates.remove(deviceId);

        TraceBuilder.getInstance().traceHttpBindResult(deviceId, templateResult, httpBindReq);
        return result;
    }

    //从云端获取设备列表
    private OperationResult<List<uSDKDeviceInfo>> queryDeviceListFromCloud(final String token) {
        final OperationResult<List<uSDKDeviceInfo>> result = new OperationResult<>();
        result.setErrorCode(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND);

        final LinearActuator<OperationResult<List<uSDKDeviceInfo>>> actuator = new LinearActuator<>();
        actuator.actuate(new Runnable() {
            @Override
            public void run() {
                NetQualityManager.getInstance().getDeviceTokenList(SessionInfo.getInstance().getAppContext(), token,
                        new OperCallback() {
                            @Override
                            public void onResult(ErrorConst error, DeviceTokenInfo[] tokenInfos) {
                                result.setErrorCode(uSDKErrorConst.getErrorConst(error));
                                if (error == ErrorConst.RET_USDK_OK && tokenInfos != null) {
                                    List<uSDKDeviceInfo> deviceInfos = new ArrayList<>();
                                    for (DeviceTokenInfo tokenInfo : tokenInfos) {
                                        deviceInfos.add(new uSDKDeviceInfo(tokenInfo.getDeviceId(), null, true));
                                    }
                                    result.setResult(deviceInfos);
                                }
                                actuator.setResult(result);
                            }
                        });
            }
        }, result, 5200);
        return result;
    }

    /**
     * 通过SearchedDevice创建uSDKDevice.DeviceConfig对象.
     *
     * @param deviceInfo 设备发现返回的设备对象
     * @return uSDKDevice.DeviceConfig 返回SearchedDevice中包含的全部字段的uSDKDevice.DeviceConfig对象,
     * 该对象包含了设备基本信息,可用于uSDKDevice创建及更新
     */
    private uSDKDevice.DeviceConfig toDeviceConfig(SearchedDevice deviceInfo) {
        if (deviceInfo == null) {
            Logger.error("parse a NULL DeviceInfo 2 uSDKDeviceBaseInfo!!");
            return null;
        }

        uSDKDevice.DeviceConfig config = new uSDKDevice.DeviceConfig();
        config.uplusId = deviceInfo.getUplusId();
        config.ip = deviceInfo.getIp();
        config.port = deviceInfo.getPort();
        config.securityVersion = deviceInfo.getSecurityVersion();
        config.token = SessionInfo.getInstance().getToken();
        config.busy = deviceInfo.isBusy();
        config.deviceType = String.valueOf(deviceInfo.getDeviceType());
        config.protocol = deviceInfo.getProtocol();
        return config;
    }

    /**
     * 创建Smart代理类设备.
     *
     * @param device      设备对象
     * @param compositeID device prefix加上deviceid的组合字符串.
     * @return uSDKDevice 返回smart代理设备
     */
    private uSDKDevice createSmartDevice(DeviceEntry device, String compositeID) {
        if (device == null) {
            Logger.error("parse a NULL SmartDevice 2 SDKDevice!!");
            return null;
        }
        NoumenonDevice noumenonDevice = new NoumenonDevice(SessionInfo.getInstance().getAppContext(), compositeID,
                device.getTypeId());
        uSDKDevice sdkDevice = new uSDKDevice(noumenonDevice);
        sdkDevice.setNetTypeConst(uSDKDeviceNetTypeConst.NET_NOUMENON);
        return sdkDevice;
    }

    /**
     * 创建远程代理类设备.
     *
     * @param deviceInfo 设备信息
     * @return uSDKDevice 返回云端uSDKDevice
     */
    private uSDKDevice createRemoteDevice(uSDKDeviceInfo deviceInfo) {
        if (cloudUser == null) {
            return null;
        }
        uSDKDevice sdkDevice;
        synchronized (deviceLock) {
            CloudDevice2 cDevice = cloudUser.getDevice(deviceInfo.getDeviceId());
            if (cDevice == null) {
                cDevice = cloudUser.addDevice(deviceInfo.getDeviceId(), deviceInfo.getUplusId());
                if (!TextUtils.isEmpty(deviceInfo.getSoftwareType())) {
                    cDevice.setSoftwareType(deviceInfo.getSoftwareType());
                }
            }
            // The lookup uses the raw id, while getDevice also tries upper case and suffix
            // matches, so an id in other case or a prefixed smart key is not found here.
            sdkDevice = deviceMap.get(deviceInfo.getDeviceId());
            if (sdkDevice == null) {
                sdkDevice = new uSDKDevice(cDevice);
                sdkDevice.setNetTypeConst(uSDKDeviceNetTypeConst.NET_REMOTE);
                //关联设备组件会更新softwareType，如果关联设备组件无softwareType才由服务端更新。
                if (TextUtils.isEmpty(sdkDevice.getSoftwareType())) {
                    sdkDevice.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());
                }
                registerDevice(sdkDevice);
                Logger.debug("device map put remote device id = " + deviceInfo.getDeviceId());

                sdkDevice.setToken(SessionInfo.getInstance().getToken());

                reportDeviceAdded(sdkDevice);
            }
        }
        return sdkDevice;
    }

    //获取SoftAP设备配置信息
    private ConfigResult fetchSoftApDeviceConfig(final TraceNode traceNode) {
        final ConfigResult result = new ConfigResult();
        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            result.errorCode = uSDKErrorConst.ERR_USDK_UNSTARTED;
        } else {
            result.errorCode = uSDKErrorConst.ERR_USDK_TIMEOUT;
            final LinearActuator<ConfigResult> actuator = new LinearActuator<>();
            return actuator.actuate(new Runnable() {
                @Override
                public void run() {
                    ConfigManager.getInstance().getSoftApConfigInfo(new SoftApInfoCallback() {
                        @Override
                        public void onResult(SoftApDeviceConfigInfo configInfo, ErrorConst error) {
                            result.errorCode = uSDKErrorConst.getErrorConst(error);
                            if (configInfo != null) {
                                result.configInfo = new uSDKDeviceConfigInfo(configInfo);
                            }
                            actuator.setResult(result);
                        }
                    });
                }
            }, result, 5200);
        }
        return result;
    }

    //循环获取配置信息,直到成功、超时或网络不是设备热点
    private ConfigResult retryGetConfigInfo(SoftApCallbackActuator callback) {
        ConfigResult result = new ConfigResult();
        result.errorCode = uSDKErrorConst.ERR_USDK_TIMEOUT;

        do {
            if (!isSsidUplus()) {
                result.errorCode = uSDKErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT;
                break;
            }

            if (callback.isTimedOut()) {
                break;
            }

            result = retryGetConfigInfoOnce();
            if (result.errorCode == uSDKErrorConst.RET_USDK_OK) {
                break;
            }

            callback.setLastError(result.errorCode);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);

        // A read that succeeds after the timer has already fired is reported as a timeout, because
        // the caller has already received that timeout through the timer.
        if (result.errorCode == uSDKErrorConst.RET_USDK_OK && callback.isTimedOut()) {
            result.errorCode = uSDKErrorConst.ERR_USDK_TIMEOUT;
        }

        Logger.debug("retry get config info end result=" + result.errorCode);
        return result;
    }

    //解绑设备
    private uSDKErrorConst unbindDeviceInternal(final uSDKDevice device, final int timeout) {
        if (device == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        if (timeout < 20 || timeout > 120) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        uSDKErrorConst result = uSDKErrorConst.RET_USDK_OK;
        // Drops any earlier unbind notice for this device, so only a notice arriving during this
        // request can decide its result.
        unbindingDeviceIds.remove(device.getDeviceId());
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();

        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                CloudDeviceBinder.getInstance().requestUnbind(device.getDeviceId(), timeout,
                        new OperationCallback<String>() {
                            @Override
                            public void onResult(uSDKErrorConst error, String data) {
                                Logger.debug("tryUnbindDevice onBindCallback %d,%s", error.getErrorId(), data);
                                // A cloud unbind notice seen while the request was pending counts
                                // as success, even if the HTTP call itself failed.
                                if (unbindingDeviceIds.remove(device.getDeviceId())) {
                                    actuator.setResult(uSDKErrorConst.RET_USDK_OK);
                                    Logger.debug("unbindDevice receiveUnbind msg");
                                } else {
                                    actuator.setResult(error);
                                    Logger.debug("unbindDevice result <%s>", error);
                                }
                            }
                        });
            }
        }, result, timeout * 1000 + 200);
    }

    //配对设备
    private synchronized uSDKErrorConst bindDeviceInternal(uSDKDevice device, String softwareType, int timeout, TraceNode traceNode) {
        uSDKErrorConst bindResult;

        if (device == null) {
            Logger.error("device is null");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        if (timeout < 20 || timeout > 120) {
            Logger.error("timeout is invalid");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        //判断设备是否正在配对
        if (CloudDeviceBinder.getInstance().bindingStates.get(device.getDeviceId()) != null) {
            Logger.error("bind device cancelled");
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING;
        }
        //判断uSDKDeviceManager是否已经调用connectGateway
        else {
            String token = SessionInfo.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                Logger.error("bind token is null");
                return uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
            }
        }
        //置位bind设备状态
        boundDeviceIds.remove(device.getDeviceId());
        // The flag starts false; markBindingComplete sets it to true to end the request loop in
        // waitForBindResult.
        CloudDeviceBinder.getInstance().bindingStates.put(device.getDeviceId(), new AtomicBoolean(false));

        // One deadline covers both stages; for example, a timeout of 30 gives now + 30000 ms, and
        // whatever the bind info read uses is no longer available to the bind requests.
        long deadline = timeout * 1000 + System.currentTimeMillis();
        TraceNode[] traceNodes = new TraceNode[]{traceNode, null};
        OperationResult<String> infoResult = getBindInfo(device, timeout, traceNodes);
        if (infoResult.getErrorCode() == uSDKErrorConst.RET_USDK_OK) {
            bindResult = waitForBindResult(device, softwareType, infoResult.getResult(), deadline, traceNodes[1]).getErrorCode();
        } else {
            bindResult = infoResult.getErrorCode();
        }

        CloudDeviceBinder.getInstance().bindingStates.remove(device.getDeviceId());

        return bindResult;
    }

    //扫描并配置SOftap
    private uSDKErrorConst softApConfigInternal(uSDKSoftApConfigInfo configInfo, SoftApCallbackActuator callback) {
        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }

        if (!isSsidUplus()) {
            return uSDKErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT;
        }

        if (!checkSoftApConfigInfo(configInfo)) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        // If the timer fires during the first stage, the caller gets this error unless a failed
        // read stored a newer one.
        callback.setLastError(uSDKErrorConst.ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK);
        TraceNode traceConfigInfo = TraceBuilder.getInstance().traceSoftApInfoStart(callback.traceNode);
        ConfigResult configResult = retryGetConfigInfo(callback);
        TraceBuilder.getInstance().traceSoftApInfoFailure(configResult.errorCode, configResult.configInfo, traceConfigInfo);
        if (configResult.errorCode != uSDKErrorConst.RET_USDK_OK) {
            return configResult.errorCode;
        }

        // An empty allowed list accepts any device; otherwise the hotspot's type identifier must
        // match one entry, ignoring case.
        if (!CollectionUtils.isEmpty(configInfo.getUplusIDList())) {
            if (!containsUplusId(new ArrayList<>(configInfo.getUplusIDList()), configResult.configInfo.getTypeIdentifier())) {
                return uSDKErrorConst.ERR_USDK_DEVICE_UPLUSID_NOT_MATCH;
            }
        }

        // The router settings and gateway address from the request are written into the config
        // info read from the device, which is then sent back to the device.
        configResult.configInfo.setApSid(configInfo.getSsid());
        configResult.configInfo.setApPassword(configInfo.getPassword());
        configResult.configInfo.setMainGatewayDomain(configInfo.getMainGatewayDomain());
        configResult.configInfo.setMainGatewayPort(configInfo.getMainGatewayPort());
        configResult.configInfo.setCountry(configInfo.getCountry());
        //记录设备ID,设备被发现时据此判定配网成功
        callback.setDeviceId(configResult.configInfo.getMac());

        // From here a timeout without a newer error says the SoftAP config was never acknowledged.
        callback.setLastError(uSDKErrorConst.ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK);
        TraceNode traceConfigReq = TraceBuilder.getInstance().traceSoftApConfigStart(configResult.configInfo, configInfo.isSecurity(), traceConfigInfo);
        ErrorConst errorConst = retrySoftApConfig(configResult.configInfo, configInfo, callback);
        TraceBuilder.getInstance().traceSoftApFailure(errorConst.getErrorId(), configResult.configInfo.getMac(), traceConfigReq);
        return uSDKErrorConst.getErrorConst(errorConst);
    }

    //使用token连接网关
    private synchronized uSDKErrorConst connectGatewayInternal(String token, String domain, int port) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token) || port < 1) {
            Logger.error("token, domain, port or remoteDevices is null or empty");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        // The connect can block, so calls made on the main looper's thread are refused.
        boolean isUi = Looper.getMainLooper() == Looper.myLooper();
        if (isUi) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        try {
            initCloudUser(token, domain, port);

        } catch (Exception e) {
            Logger.error("tryConnectGateway exception <%s>", e.toString());
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        if (TraceManager.getInstance().isDnsEnabled()) {
            reportDnsInfo();
        }

        return uSDKErrorConst.RET_USDK_OK;
    }

    //连接uplus网关
    private synchronized uSDKErrorConst connectGatewayWithDevices(String token, String domain, int port, List<uSDKDeviceInfo> remoteDevices) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token) || remoteDevices == null || port < 1) {
            Logger.error("token, domain, port or remoteDevices is null or empty");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        Logger.debug("device is %d:<%s>", remoteDevices.size(), remoteDevices);
        // Any null entry, bad device id or bad uplusId fails the whole call before the SDK state
        // is even checked.
        uSDKErrorConst result = checkDeviceInfos(remoteDevices);
        if (result != uSDKErrorConst.RET_USDK_OK) {
            return result;
        }
        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        boolean isUi = Looper.getMainLooper() == Looper.myLooper();
        if (isUi) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        // A user connect replaces one the SDK made from an auth token. The old connection must be
        // closed, or the call fails with ERR_INTERNAL.
        if (connectState == ConnectState.STATE_SDK) {
            Logger.info("user token cover the auth token");
            uSDKErrorConst disResult = disconnectInternal();
            if (uSDKErrorConst.RET_USDK_OK == disResult) {
                connectState = ConnectState.STATE_NO;
            }
            if (uSDKErrorConst.RET_USDK_OK != disResult) {
                Logger.error("user token cover the auth token fail!! error code : " + disResult);
                return uSDKErrorConst.ERR_INTERNAL;
            }
        }
        // Duplicates are found by size. For example, three infos with two sharing an id give a map
        // of two, and the call returns ERR_USDK_REMOTE_DEVICE_DUPLICATE.
        Map<String, uSDKDeviceInfo> remoteDeviceMap = new HashMap<>();
        for (uSDKDeviceInfo deviceInfo : remoteDevices) {
            if (deviceInfo == null) {
                continue;
            }
            remoteDeviceMap.put(deviceInfo.getDeviceId(), deviceInfo);
        }
        if (remoteDeviceMap.size() != remoteDevices.size()) {
            return uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_DUPLICATE;
        }
        String currentToken = SessionInfo.getInstance().getToken();

        // While a user link exists, only the same token may connect again; a different one gets
        // ERR_USDK_GATEWAY_IS_CONNECTED and the existing link stays.
        if (connectState == ConnectState.STATE_USER &&
                currentToken != null &&
                !currentToken.equals(token)) {
            Logger.error("tryConnectToGateway error,last mToken differs from token");
            return uSDKErrorConst.ERR_USDK_GATEWAY_IS_CONNECTED;
        }

        try {
            initCloudUser(token, domain, port);

            // Devices in deviceMap that are not in the list keep their entries and are not changed
            // by this connect.
            Map<String, uSDKDevice> oldDeviceMap = new HashMap<>(this.deviceMap);

            for (uSDKDeviceInfo deviceInfo : remoteDevices) {
                uSDKDevice device = oldDeviceMap.remove(deviceInfo.getDeviceId());
                if (device != null) {
                    uSDKDevice.DeviceConfig config = new uSDKDevice.DeviceConfig();
                    config.uplusId = deviceInfo.getUplusId();
                    config.softwareType = deviceInfo.getSoftwareType();
                    //关联设备组件会更新softwareType，如果关联设备组件无softwareType才由服务端更新。
                    if (TextUtils.isEmpty(device.getSoftwareType())) {
                        device.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());
                    }
                    device.updateControlDevice(config, uSDKDeviceNetTypeConst.NET_REMOTE);
                    device.setToken(token);
                } else {
                    createRemoteDevice(deviceInfo);
                }
            }

            if (TraceManager.getInstance().isDnsEnabled()) {
                reportDnsInfo();
            }
            // Only after every device was handled does the list become remoteDeviceMap, which
            // createLocalDevice uses to decide which devices get the token.
            setRemoteDeviceMap(remoteDevices);
            return uSDKErrorConst.RET_USDK_OK;
        } catch (Exception e) {
            Logger.error("tryConnectGateway exception <%s>", e.toString());
            // On any exception the remote device map is cleared, so later local devices keep the
            // session token instead of being checked against a partial list.
            setRemoteDeviceMap(null);
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
    }

    //检查远程设备信息
    private uSDKErrorConst checkDeviceInfos(List<uSDKDeviceInfo> remoteDevices) {
        StringBuilder infoError = new StringBuilder();
        for (uSDKDeviceInfo deviceInfo : remoteDevices) {
            if (deviceInfo == null) {
                infoError.append(" uSDKDeviceInfo is null");
                break;
            }

            if (TextUtils.isEmpty(deviceInfo.getDeviceId())
                    || deviceInfo.getDeviceId().length() > 32) {
                infoError.append(" deviceId error:");
                infoError.append(deviceInfo.getDeviceId());
            }

            // Since matches needs the whole string to match, a uplusId is valid when it is "0"
            // followed by 31 non-blank characters, or "1" or "2" followed by 63. For example, a 32
            // character value starting with "0" passes and one starting with "3" fails.
            if (TextUtils.isEmpty(deviceInfo.getUplusId())
                    || !deviceInfo.getUplusId().matches("^([0]\\S{31})|([1-2]\\S{63})$")) {//uplusId格式校验
                infoError.append(" uplusId error:");
                infoError.append(" deviceId =");
                infoError.append(deviceInfo.getDeviceId());
                infoError.append("; uplusId =");
                infoError.append(deviceInfo.getUplusId());
            }
        }
        if (!TextUtils.isEmpty(infoError.toString())) {
            Logger.error("ConnectGateway error:<%s>", infoError.toString());
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    //等待配网设备被发现
    private void waitForSmartConfigDevice(int timeoutInSecond, String deviceId,
                                          APSmartConfigResult result) {
        long deadline = System.currentTimeMillis() + timeoutInSecond * 1000;
        uSDKErrorConst error;

        do {
            uSDKDevice devInfo = findDeviceByDevId(deviceId);
            if (smartConfigCanceled.get()) {
                error = uSDKErrorConst.ERR_USDK_SMARTCONFIG_BE_CANCELED;
                break;
            }
            if (devInfo != null) {
                result.setDevice(devInfo);
                error = uSDKErrorConst.RET_USDK_OK;
                break;
            }
            if (deadline - System.currentTimeMillis() < 0) {
                result.setResultError(uSDKErrorConst.ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE);
                return;
            }
            SystemClock.sleep(500);
        } while (true);

        result.setResultError(error);
    }

    //在主线程回调通用结果.
    private void postCallback(final IuSDKCallback callback, final uSDKErrorConst result) {
        if (callback == null || result == null) {
            return;
        }
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(result);
            }
        });
    }

    //在主线程回调失败结果.
    private void postFailCallback(final IuSDKResultCallback callback, final uSDKErrorConst error) {
        if (callback == null || error == null) {
            return;
        }
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }

    //在主线程回调成功结果.
    private <T> void postSuccessCallback(final IuSDKResultCallback<T> callback, final T result) {
        if (callback == null || result == null) {
            return;
        }
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Posts a SoftAP result with no device. The error itself is not checked for null, and
     * configDeviceBySoftAp uses this to refuse a request while another is in progress.
     */
    private void postSoftApCallback(final IuSDKSoftApCallback softApCallback,
                                    final uSDKErrorConst error) {
        if (softApCallback == null) {
            return;
        }
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Logger.info("in config progress so return from configDeviceBySoftAp");
                softApCallback.onSoftApConfigCallback(null, error);
            }
        });
    }

    /**
     * Called by the search listener for every added device; before any SoftAP request the
     * placeholder actuator has no callback and ignores it.
     */
    private void notifySoftApActuator(uSDKDevice device) {
        softApActuator.onDeviceAdded(device);
    }

    //等待SoftAP配网设备被发现
    private void waitForSoftApDevice(String ssid, String deviceId, int timeoutInSecond,
                                     APSmartConfigResult result) {
        uSDKDevice devInfo;
        Logger.info("parseSoftApConfigResult deviceId<%s> ", deviceId);
        long deadline = System.currentTimeMillis() + timeoutInSecond * 1000;
        while (true) {
            devInfo = findDeviceByDevId(deviceId);
            if (devInfo == null) {
                if (deadline - System.currentTimeMillis() < 0) {
                    // timeout;
                    boolean found = ssid.contentEquals(SsidUtils.getCurrentSsid(SessionInfo.getInstance().getAppContext()));

                    result.setDevice(null);
                    if (!found) {
                        result.setResultError(uSDKErrorConst.ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID);
                        Logger.info("parseSoftApConfigResult ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID");
                    } else {
                        result.setResultError(uSDKErrorConst.ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE);
                        Logger.info("parseSoftApConfigResult ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE");
                    }
                    return;
                }
                SystemClock.sleep(500);
            } else {
                result.setResultError(uSDKErrorConst.RET_USDK_OK);
                result.setDevice(devInfo);
                Logger.info("parseSoftApConfigResult RET_USDK_OK");
                return;
            }
        }

    }

    /**
     * Both stop calls set this to true, and config callbacks set it back to false.
     */
    void setSmartConfigCanceled(boolean canceled) {
        smartConfigCanceled.set(canceled);
    }

    //校验SOftap配置设备的配置信息
    private boolean checkSoftApConfigInfo(uSDKSoftApConfigInfo configInfo) {
        if (configInfo == null) {
            Logger.error("illegal parameter uSDKSoftApConfigInfo is null");
            return false;
        }
        if (configInfo.getMainGatewayPort() < 0) {
            Logger.error("illegal parameter port : " + configInfo.getMainGatewayPort());
            return false;
        }
        String ssid = configInfo.getSsid();
        if (TextUtils.isEmpty(ssid) || ssid.length() == 0
                || ssid.length() > 32) {
            Logger.error("illegal parameter ssid : " + ssid);
            return false;
        }
        String key = configInfo.getPassword();
        if (key != null && key.length() > 64) {
            Logger.error("illegal parameter key length : " + key.length());
            return false;
        }

        if (configInfo.getTimeout() < 30 || configInfo.getTimeout() > 120) {
            Logger.error("illegal parameter timeout :" + configInfo.getTimeout());
            return false;
        }
        return true;
    }

    /**
     * An empty or null expected list accepts any value. Otherwise the value must equal one
     * non-null entry, ignoring case; for example, "abc" matches "ABC".
     */
    private boolean containsUplusId(List<String> expected, String actual) {
        if (!CollectionUtils.isEmpty(expected)) {
            for (String item : expected) {
                if (item != null && item.equalsIgnoreCase(actual)) {
                    return true;
                }
            }
            return false;
        } else {
            Logger.debug("uplusID not set to config");
            return true;
        }
    }

    //单例,私有构造
    private uSDKDeviceManager() {
        // The control policy is created before the search and smart-device listeners are registered.
        initLocalManager();
        registerSearchListener();
        registerSmartDeviceListener();
        // A placeholder with no callback and no request, so notifySoftApActuator and
        // isSoftApConfigInProgress can run before the first SoftAP request without a null check.
        softApActuator = new SoftApCallbackActuator(null, null, null);
    }

    /**
     * 创建Local设备.
     *
     * @param deviceInfo 设备发现返回的设备基本信息
     * @return uSDKDevice 返回局域网设备
     */
    private uSDKDevice createLocalDevice(SearchedDevice deviceInfo) {
        if (deviceInfo == null) {
            Logger.error("parse a NULL DeviceInfo 2 SDKDevice!!");
            return null;
        }
        String token = SessionInfo.getInstance().getToken();
        // When a remote device list is known, only devices on that list get the session token. For
        // example, with remoteDeviceMap holding A, a device B found locally is created with a null
        // token. With no list, every device gets the token.
        if (remoteDeviceMap != null && token != null) {
            if (!remoteDeviceMap.containsKey(deviceInfo.getDeviceId())) {
                token = null;
            }
        }
        LocalDevice localDevice = new LocalDevice(SessionInfo.getInstance().getAppContext(),
                deviceInfo.getDeviceId(),
                deviceInfo.getUplusId(),
                deviceInfo.getIp(),
                deviceInfo.getPort(),
                token,
                deviceInfo.getProtocolType());
        localDevice.setSoftwareVersion(deviceInfo.getSoftwareVersion());
        localDevice.setHardwareVersion(deviceInfo.getHardwareVersion());
        localDevice.setProtocol(deviceInfo.getProtocol());

        uSDKDevice sdkDevice = new uSDKDevice(localDevice);
        sdkDevice.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());
        sdkDevice.setNetTypeConst(uSDKDeviceNetTypeConst.NET_LOCAL);
        return sdkDevice;
    }

    //给设备注册移除监听，注册到map中
    private void registerDevice(uSDKDevice device) {
        if (device == null) {
            return;
        }

        device.setDeviceDelListener(new DeviceDelListener() {
            @Override
            public void onDeviceDel(String deviceKey) {
                if (deviceKey == null) {
                    return;
                }
                deviceMap.remove(deviceKey);
            }
        });

        deviceMap.put(device.getDeviceId(), device);
    }

    /**
     * Creates, registers and reports the smart device under prefix plus id. If the key is already
     * there, only the noumenon path is refreshed, with the registry type id as its uplusId. A
     * registry miss is logged and ignored.
     */
    private void handleSmartDeviceAdded(String deviceId) {
        DeviceEntry smartDevice = DeviceRegistry.getInstance().getDevice(deviceId);
        if (smartDevice == null) {
            Logger.error("get smart device<%s> from SmartDeviceManager fail!!", deviceId);
            return;
        }
        String deviceKey = smartDevicePrefix + deviceId;
        uSDKDevice device = deviceMap.get(deviceKey);
        if (device == null) {
            device = createSmartDevice(smartDevice, deviceKey);
            if (device == null) {
                return;
            }
            registerDevice(device);

            reportDeviceAdded(device);
        } else {
            uSDKDevice.DeviceConfig baseInfo = new uSDKDevice.DeviceConfig();
            baseInfo.uplusId = smartDevice.getTypeId();
            device.updateControlDevice(baseInfo, uSDKDeviceNetTypeConst.NET_NOUMENON);
            Logger.info("add a already exist device!");
        }
    }

    /**
     * Runs connectGatewayInternal in the background with the stored domain and port, sets
     * STATE_SDK only on success, and then calls back.
     */
    private void connectGatewayAsync(final String token, final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return connectGatewayInternal(token, userGatewayDomain, userGatewayPort);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst errorConst) {
                Logger.debug("connectToGateway result<%s>", errorConst);
                if (errorConst == uSDKErrorConst.RET_USDK_OK) {
                    connectState = ConnectState.STATE_SDK;
                }
                if (callback != null) {
                    callback.onCallback(errorConst);
                }
            }
        }.execute();
    }

    /**
     * Builds the connection only when none exists. The token is stored in the session first, and
     * the cloud listener is attached right after creation so notifications have a handler. When a
     * connection already exists, neither the token nor the listener changes.
     */
    private void initCloudUser(String token, String domain, int port) {
        if (cloudUser == null) {
            SessionInfo.getInstance().setToken(token);
            cloudUser = CloudConnection.create(SessionInfo.getInstance().getAppContext(),
                    token,
                    domain, port);
            registerCloudListener();
        }
    }

    /**
     * Rebuilds the map from the list, with later entries for the same id replacing earlier ones. A
     * null list makes the map null, which createLocalDevice treats as no restriction.
     */
    private void setRemoteDeviceMap(final List<uSDKDeviceInfo> deviceInfos) {
        if (deviceInfos == null) {
            remoteDeviceMap = null;
            return;
        }
        remoteDeviceMap = new ConcurrentHashMap<>();
        for (uSDKDeviceInfo deviceInfo : deviceInfos) {
            remoteDeviceMap.put(deviceInfo.getDeviceId(), deviceInfo);
            Logger.debug("add <%s> to RemoteDeviceMap", deviceInfo);
        }
    }

    /**
     * 对设备进行配对.
     *
     * @param device       设备.
     * @param softwareType 配对请求中提交的设备名称.
     * @param timeout      配对的超时时间,单位秒,取值范围[20-120].
     * @param callback     回调方式获取配对结果.
     */
    @ApiMarker
    private void bindDevice(final uSDKDevice device, final String softwareType, final int timeout, final TraceNode node, final IuSDKCallback callback) {
        final TraceNode traceNode = TraceBuilder.getInstance().traceBindV2Request(device == null ? "" : device.getDeviceId(), softwareType, timeout, node);
        new AsyncTask2<Void, Void, uSDKErrorConst>() {

            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return bindDeviceInternal(device, softwareType, timeout, traceNode);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst errorConst) {
                TraceBuilder.getInstance().traceBindV2Result(device == null ? "" : device.getDeviceId(), errorConst.getErrorId(), traceNode);
                Logger.debug("bindDevice result<%s>", errorConst);
                if (callback != null) {
                    callback.onCallback(errorConst);
                }
            }
        }.execute();
    }

    @ApiMarker
    private void bindDevice(final uSDKDevice device, String softwareType, final int timeout, final IuSDKCallback callback) {
        bindDevice(device, softwareType, timeout, null, callback);
    }

    /**
     * Runs no-password config and then waits for the device with the upper-cased id. The config
     * wait is bounded by timeout * 1000 + 200 ms. Progress messages are kept as the result's scm
     * text. Only the seconds that remain go to waitForSmartConfigDevice; with none left the result
     * is ERR_USDK_TIMEOUT.
     */
    private APSmartConfigResult configNoPasswordInternal(final String deviceId, final String typeId, final int timeout) {
        final APSmartConfigResult result = new APSmartConfigResult();
        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            result.setResultError(uSDKErrorConst.ERR_USDK_UNSTARTED);
            return result;
        }
        long startTime = System.currentTimeMillis();
        final LinearActuator<Boolean> actuator = new LinearActuator<>();
        actuator.actuate(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().configByNoPassword(deviceId, typeId, timeout, new ConfigCallback2() {
                    @Override
                    public void onResult(String deviceId, ErrorConst errorConst) {
                        if (errorConst != ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS) {
                            setSmartConfigCanceled(false);
                        }
                        result.setResultError(uSDKErrorConst.getErrorConst(errorConst));
                        actuator.setResult(true);
                    }
                }, new ProgressListener() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onProgress(int errorCode, Object message) {
                        if(null != message) {
                            String scmMessage = message.toString();
                            result.setScm(scmMessage);
                        }
                    }
                });
            }
        }, false, timeout * 1000 + 200);
        // Continues to the device wait only if no error was recorded or the recorded one is
        // RET_USDK_OK.
        if (result.getResultError() != null && result.getResultError() != uSDKErrorConst.RET_USDK_OK) {
            return result;
        }
        long consume = (System.currentTimeMillis() - startTime) / 1000;
        int newTimeout = (int) (timeout - consume);
        if (newTimeout > 0) {
            waitForSmartConfigDevice(newTimeout, deviceId, result);
        } else {
            result.setResultError(uSDKErrorConst.ERR_USDK_TIMEOUT);
        }
        return result;
    }

    //在已发现的设备中按deviceId查询设备
    private uSDKDevice findDeviceByDevId(String deviceId) {
        Logger.debug("findMatchDeviceByDevId %s", deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String scanDeviceMacKey = null;
        for (SearchedDevice searchedDevice : SearchManager.getInstance().getSearchedDevices()) {
            if (searchedDevice.getDeviceId() != null) {
                if (searchedDevice.getDeviceId().toUpperCase().endsWith(deviceId.toUpperCase())) {
                    scanDeviceMacKey = searchedDevice.getDeviceId();
                    break;
                }
            }
        }
        if (scanDeviceMacKey == null) {
            Logger.debug("findMatchDeviceByDevId %s, not found in search list", deviceId);
            return null;
        }
        return uSDKDeviceManager.getSingleInstance().getDevice(scanDeviceMacKey);
    }

    //从远程设备表中移除已解绑的设备
    private void removeRemoteDevices(List<String> deviceIDs) {
        if (deviceIDs == null) {
            return;
        }
        if (remoteDeviceMap != null) {
            for (String deviceID : deviceIDs) {
                uSDKDeviceInfo deviceInfo = remoteDeviceMap.remove(deviceID);
                Logger.debug("remove <%s> form RemoteDeviceMap with %s", deviceInfo, deviceID);
            }
        }
    }

    /**
     * Reports one device to EventDispatcher with an empty type array; it returns false only for a
     * null device.
     */
    private boolean reportDeviceAdded(uSDKDevice device) {
        if (device == null) {
            return false;
        }
        ArrayList<uSDKDevice> addedDevices = new ArrayList<>(1);
        addedDevices.add(device);
        EventDispatcher.getInstance().notifyDevicesAdd(addedDevices, new uSDKDeviceTypeConst[0]);
        return true;
    }

    private void configDeviceBySoftAp(uSDKDeviceConfigInfo deviceInfo, boolean dontBroadcast, boolean autoFetch, int timeout, final TraceNode node, final IuSDKSoftApCallback callback) {
        configDeviceBySoftAp(deviceInfo, dontBroadcast, autoFetch, false, timeout, node, callback);
    }

    /**
     * Runs configSoftApWithTimeout in the background and hands the caller its device and error.
     * Progress is reported separately, from inside the background step, after a successful send.
     */
    private void configDeviceBySoftAp(final uSDKDeviceConfigInfo deviceInfo, final boolean dontBroadcast, final boolean autoFetch, final boolean autoFetchIgnoreError, final int timeout, TraceNode node, final IuSDKSoftApCallback callback) {
        final TraceNode traceNode = TraceBuilder.getInstance().traceSoftApRequest(deviceInfo, dontBroadcast, autoFetch || autoFetchIgnoreError, timeout, node);

        new AsyncTask2<Void, Void, APSmartConfigResult>() {
            @Override
            protected APSmartConfigResult doInBackground2(Void... params) {
                return configSoftApWithTimeout(deviceInfo, dontBroadcast, autoFetch, autoFetchIgnoreError, timeout, traceNode, callback);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult configResult) {
                TraceBuilder.getInstance().traceSoftApConfigResult(configResult, deviceInfo.getMac(), traceNode);
                if (callback == null) {
                    Logger.info("configDeviceBySoftap callback is null,so give up this callback.");
                } else {
                    Logger.info("configDeviceBySoftap return<%s>,device is <%s>", configResult.getResultError(), configResult.getDevice());
                    callback.onSoftApConfigCallback(configResult.getDevice(), configResult.getResultError());
                }
            }
        }.execute();

    }


    //标记停止配对
    private uSDKErrorConst markBindingComplete(uSDKDevice device) {
        if (device == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // Only a bind in progress can be stopped. The stop sets its flag to true, and the loop in
        // waitForBindResult ends after its current request.
        AtomicBoolean bindState = CloudDeviceBinder.getInstance().bindingStates.get(device.getDeviceId());
        if (bindState != null) {
            bindState.set(true);
            return uSDKErrorConst.RET_USDK_OK;
        }
        return uSDKErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING;
    }

    //获取smartLink配置错误信息
    private uSDKErrorConst tryGetSmartLinkConfigErrorInfo(String typeName) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        DeviceTypeParser.Result typeResult = DeviceTypeParser.parse(typeName);
        String ssidPattern = DeviceType.UNKNOWN == typeResult.deviceType ? "^(((U|GE)-)|(Haier-u))([0-9A-Z]{1,})([0-9A-Z]{4})$"
                : "^(((U|GE)-)|(Haier-u))" + typeResult.deviceType.getCode() + "([0-9A-Z]{4})$";
        String ssid = SsidUtils.getCurrentSsid(SessionInfo.getInstance().getAppContext());
        if (ssid == null || !ssid.matches(ssidPattern)) {
            Logger.error("tryGetSmartLinkConfigErrorInfo error,type is %s,but ssid is %s", typeResult.deviceType, ssid);
            return uSDKErrorConst.ERR_USDK_SSID_NOT_MATCHING;
        }
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().queryConfigErrorInfo(new ErrorCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                });
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200);
    }

    /**
     * Adds the infos to remoteDeviceMap only when a map exists, so a bind notice with no known
     * list does not start a restriction on local tokens.
     */
    private void addRemoteDevices(List<uSDKDeviceInfo> syncDevice) {
        if (syncDevice == null) {
            return;
        }
        if (remoteDeviceMap != null) {
            for (uSDKDeviceInfo deviceInfo : syncDevice) {
                remoteDeviceMap.put(deviceInfo.getDeviceId(), deviceInfo);
                Logger.debug("add <%s> to RemoteDeviceMap with %s", deviceInfo, deviceInfo.getDeviceId());
            }
        }
    }

    /**
     * Applies a pushed cloud device list the same way a user connect does. An empty list, or one
     * with duplicate ids, changes nothing. Known devices get remote config and the session token,
     * unknown ones are created as remote devices, and the list then replaces remoteDeviceMap.
     */
    private void syncCloudDevices(List<CloudDeviceInfo> cloudDevices) {
        if (CollectionUtils.isEmpty(cloudDevices)) {
            return;
        }
        List<uSDKDeviceInfo> remoteDevices = new ArrayList<>();
        for (CloudDeviceInfo cloudDevice : cloudDevices) {
            // The third argument is true only when getOl() equals "1".
            remoteDevices.add(new uSDKDeviceInfo(cloudDevice.getId(), cloudDevice.getUpid(), cloudDevice.getOl().equals("1")));
        }
        Map<String, uSDKDeviceInfo> remoteDeviceMap = new HashMap<>();
        for (uSDKDeviceInfo deviceInfo : remoteDevices) {
            if (deviceInfo == null) {
                continue;
            }
            remoteDeviceMap.put(deviceInfo.getDeviceId(), deviceInfo);
        }
        if (remoteDeviceMap.size() != remoteDevices.size()) {
            return;
        }
        Map<String, uSDKDevice> oldDeviceMap = new HashMap<>(this.deviceMap);

        for (uSDKDeviceInfo deviceInfo : remoteDevices) {
            uSDKDevice device = oldDeviceMap.remove(deviceInfo.getDeviceId());
            if (device != null) {
                uSDKDevice.DeviceConfig config = new uSDKDevice.DeviceConfig();
                config.uplusId = deviceInfo.getUplusId();
                config.softwareType = deviceInfo.getSoftwareType();
                //关联设备组件会更新softwareType，如果关联设备组件无softwareType才由服务端更新。
                if (TextUtils.isEmpty(device.getSoftwareType())) {
                    device.refreshBaseInfo("SoftwareType", deviceInfo.getSoftwareType());
                }
                device.updateControlDevice(config, uSDKDeviceNetTypeConst.NET_REMOTE);
                device.setToken(SessionInfo.getInstance().getToken());
            } else {
                createRemoteDevice(deviceInfo);
            }
        }
        setRemoteDeviceMap(remoteDevices);
    }


    //初始化局域网
    private void initLocalManager() {
        localManager = new DefaultControlPolicy();
    }

    protected CloudConnection getCloudUser() {
        return cloudUser;
    }

    protected ConnectionPolicy getLocalManager() {
        return localManager;
    }

    /**
     * get单例
     *
     * @return uSDKDeviceManager单例
     */
    public static uSDKDeviceManager getSingleInstance() {
        return SingletonHolder.instance;
    }

    //上报DNS解析信息
    private void reportDnsInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("start parseDNS-->");
                    String[] hostnames = SessionInfo.getInstance().getAppContext().getResources()
                            .getStringArray(R.array.hostname);
                    HashMap<String, String> dnsInfo = new HashMap<>();
                    for (String hostname : hostnames) {
                        dnsInfo.put(hostname, SsidUtils.resolveHost(hostname));
                    }
                    dnsInfo.put("aId", SessionInfo.getInstance().getAppId());
                    dnsInfo.put("bId", "dns");
                    dnsInfo.put("ts", String.valueOf(System.currentTimeMillis()));
                    String token = SessionInfo.getInstance().getToken();
                    dnsInfo.put("tk", TextUtils.isEmpty(token) ? "" : token);
                    TraceManager.getInstance().addDnsNode(dnsInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //断开网关连接
    private synchronized uSDKErrorConst disconnectInternal() {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryDisconnectToGateway error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        if (cloudUser == null) {
            Logger.info("try stop user but CloudUser is null so return");
            return uSDKErrorConst.RET_USDK_OK;
        }
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
        Runnable stopTask = new Runnable() {
            @Override
            public void run() {
                cloudUser.stop(new ErrorCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        if (errorConst != ErrorConst.RET_USDK_OK || cloudUser == null) {
                            Logger.error("cloudUser stop fail!! error = " + errorConst);
                        }
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                });
            }
        };
        uSDKErrorConst defaultResult = uSDKErrorConst.ERR_USDK_TIMEOUT;
        actuator.actuate(stopTask, defaultResult, 5200);
        if (cloudUser == null) {
            Logger.info("try delete user but CloudUser is null so return");
            for (uSDKDevice device : getDeviceList()) {
                device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                device.lostUser();
            }
            SessionInfo.getInstance().setToken(null);
            setRemoteDeviceMap(null);
            return uSDKErrorConst.RET_USDK_OK;
        }
        // Once deleteUser answers, every device loses its remote path and user, the token and
        // remote map are cleared, and cloudUser is set to null so the next connect builds a new
        // connection. Its error is the result; with no answer within 5200 ms the result is
        // ERR_USDK_TIMEOUT and the cleanup has not happened.
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                cloudUser.deleteUser(new ErrorCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        for (uSDKDevice device : getDeviceList()) {
                            device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                            device.lostUser();
                        }
                        SessionInfo.getInstance().setToken(null);
                        cloudUser = null;
                        setRemoteDeviceMap(null);
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                });
            }
        }, defaultResult, 5200);
    }

    //云端设备绑定/解绑请求
    public static class CloudDeviceBinder {
        public static String baseUrl = "https://cloud.example";   //u+云域名
        public static final String bindPath = "/uds/v1/protected/bindDevice";
        public static final String unbindPath = "/uds/v1/protected/{deviceId}/unbindDevice";

        private static CloudDeviceBinder instance;
        /**
         * Maps device id to a stop flag; an entry means a bind is running for that id, and a true
         * value asks its request loop to end.
         */
        Map<String, AtomicBoolean> bindingStates = new HashMap<>();

        CloudDeviceBinder() {
        }

        /**
         * Creates the binder on first call and returns the same one afterwards.
         */
        public static CloudDeviceBinder getInstance() {
            if (instance == null) {
                instance = new CloudDeviceBinder();
            }
            return instance;
        }

        private Map<String, Object> buildBindParams(String deviceId, String softwareType, String bindInfo) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", deviceId);
            params.put("name", softwareType);
            params.put("data", bindInfo);
            return params;
        }

        private Map<String, Object> emptyParams() {
            return new HashMap<>();
        }

        //http请求解绑
        public void requestUnbind(final String deviceId,
                                  final int timeout,
                                  final OperationCallback<String> callback) {
            if (TextUtils.isEmpty(deviceId)) {
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(uSDKErrorConst.ERR_USDK_INVALID_PARAM, deviceId);
                        }
                    }
                });
                return;
            }

            // The {deviceId} placeholder in unbindPath is replaced by the raw id, so the id's case
            // is kept in the path.
            String path = baseUrl + unbindPath.replace("{deviceId}", deviceId);
            ServiceRequest request = new ServiceRequest();

            request.setUrl(path);
            request.setToken(SessionInfo.getInstance().getToken());
            request.setSecure(true);
            request.setMethod(HttpMethod.POST);
            request.setParams(emptyParams());
            request.setTimeout(timeout);
            UhomeApi.getInstance().sendRequest(SessionInfo.getInstance().getAppContext(),
                    request, new ResultCallback<String>() {
                        @Override
                        public void onFailure(final RespCommonModel response) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(uSDKErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, response.getRetCode() + response.getRetInfo());
                                        Logger.debug("unbindDevice onResponseFailed : <%s>", response.toString());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final String data) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(uSDKErrorConst.RET_USDK_OK, null);
                                        Logger.debug("unbindDevice onResponseSuccess :");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStatus(final RespCommonModel httpError) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(uSDKErrorConst.ERR_USDK_TIMEOUT, httpError.getRetCode() + httpError.getRetInfo());
                                        Logger.debug("unbindDevice onHttpError : <%s>", httpError.toString());
                                    }
                                }
                            });
                        }
                    });
        }

        //http请求配对
        void requestBind(final String deviceId,
                         final String softwareType,
                         final String bindInfo,
                         final OperationCallback<String> callback) {
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(bindInfo)) {
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(uSDKErrorConst.ERR_USDK_INVALID_PARAM, null);
                        }
                    }
                });
                return;
            }

            String path = baseUrl + bindPath;
            ServiceRequest request = new ServiceRequest();
            request.setUrl(path);
            request.setToken(SessionInfo.getInstance().getToken());
            request.setParams(buildBindParams(deviceId, softwareType, bindInfo));
            request.setMethod(HttpMethod.POST);
            request.setSecure(true);
            // Each bind request gets a fixed 15, independent of the bind timeout, so one slow
            // request cannot use the whole bind deadline.
            request.setTimeout(15L);

            UhomeApi.getInstance().sendRequest(SessionInfo.getInstance().getAppContext(),
                    request, new ResultCallback<String>() {
                        @Override
                        public void onFailure(final RespCommonModel errorCode) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT,
                                                errorCode.getRetCode());
                                        Logger.debug("onResponseFailed <%s>", errorCode.toString());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final String result) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("binddevice sucess");
                                    if (callback != null) {
                                        callback.onResult(uSDKErrorConst.RET_USDK_OK, result);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStatus(final RespCommonModel httpError) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(uSDKErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT,
                                                httpError.getRetCode());
                                        Logger.debug("onHttpError <%s>", httpError.toString());
                                    }
                                }
                            });
                        }
                    });
        }

        /**
         * True only when a bind is running for the id and a stop was requested; the key must match
         * the case used when the flag was put.
         */
        public boolean isBinding(String deviceId) {
            AtomicBoolean bindState = bindingStates.get(deviceId);
            return bindState != null && bindState.get();
        }
    }

    /**
     * Connects the search results to deviceMap. A new device is created as local, registered and
     * reported, and a known one gets its local path refreshed. After either case the current
     * SoftAP request may finish if the id matches. Removal marks the local path gone with the
     * offline reason, and updates refresh it.
     */
    private void registerSearchListener() {
        SearchManager.getInstance().setDeviceCallback(new DeviceCallback() {
            @Override
            public void onDeviceAdd(SearchedDevice device) {
                uSDKDevice sdkDevice = deviceMap.get(device.getDeviceId());
                if (sdkDevice == null) {
                    sdkDevice = createLocalDevice(device);
                    if (sdkDevice == null) {
                        return;
                    }
                    registerDevice(sdkDevice);

                    reportDeviceAdded(sdkDevice);
                } else {
                    sdkDevice.updateControlDevice(toDeviceConfig(device), uSDKDeviceNetTypeConst.NET_LOCAL);
                }

                // The SoftAP check runs after the map is updated, so a device that finishes the
                // request can already be found through getDevice.
                notifySoftApActuator(sdkDevice);
                sdkDevice.setProtocolType(device.getProtocolType());
            }

            @Override
            public void onDeviceDel(SearchedDevice device, int offLineReason) {
                uSDKDevice sdkDevice = deviceMap.get(device.getDeviceId());
                if (sdkDevice == null) {
                    Logger.error("onDeviceDel device map have no this device" + device.toString());
                    return;
                }
                sdkDevice.setOffLineReason(offLineReason);
                sdkDevice.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_LOCAL);
                Logger.debug("deviceId:%s offLine reason:%d", sdkDevice.getDeviceId(), offLineReason);
            }

            @Override
            public void onDeviceUpdate(SearchedDevice device) {
                uSDKDevice sdkDevice = deviceMap.get(device.getDeviceId());
                if (sdkDevice == null) {
                    Logger.error("onDeviceUpdate device map have no this device" + device.toString());
                    return;
                }
                sdkDevice.updateControlDevice(toDeviceConfig(device), uSDKDeviceNetTypeConst.NET_LOCAL);
                sdkDevice.setProtocolType(device.getProtocolType());
            }
        });
    }

    /**
     * Attaches cloud notifications to the current connection; with none it does nothing. State
     * changes refresh or create every remote device and are then forwarded. Bind, unbind and sync
     * notices update remoteDeviceMap and deviceMap, and invalid tokens cut the remote path from
     * all devices.
     */
    private void registerCloudListener() {
        CloudConnection connection = cloudUser;
        if (connection == null) {
            return;
        }
        connection.setNotifyListener(new CloudCallback() {
            @Override
            public void onConnectionStateChanged(CloudConnectionState state) {
                // Walks a copy of the remote infos, so a sync that replaces remoteDeviceMap during
                // the walk does not disturb it; a device still missing is created at this point.
                if (remoteDeviceMap != null) {
                    List<uSDKDeviceInfo> remoteDeviceInfos = new ArrayList<>(remoteDeviceMap.values());
                    for (uSDKDeviceInfo deviceInfo : remoteDeviceInfos) {
                        uSDKDevice device = getDevice(deviceInfo.getDeviceId());
                        if (device != null) {
                            device.onCloudStateChange();
                        } else {
                            // new  remote device
                            createRemoteDevice(deviceInfo);
                        }
                    }
                }

                EventDispatcher.getInstance().notifyCloudConnectionState(uSDKCloudConnectionState.getInstance(state.name()));
            }

            // Every device loses its remote path and user before the session exception is
            // forwarded.
            @Override
            public void onInvalidToken(String token) {
                for (String deviceId : deviceMap.keySet()) {
                    uSDKDevice device = deviceMap.get(deviceId);
                    if (device == null) {
                        Logger.error("onInvalidToken can not find device<%s>", deviceId);
                        continue;
                    }
                    device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                    device.lostUser();
                }

                EventDispatcher.getInstance().notifySessionException(token);
            }

            // Removes the id from the remote list and records it in unbindingDeviceIds, so a
            // pending unbindDeviceInternal reports success, then cuts the device's remote path. A
            // device not in deviceMap is only removed from the list and produces no event.
            @Override
            public void onDeviceUnbind(final String token, final String deviceId) {
                removeRemoteDevices(Arrays.asList(deviceId));
                uSDKDevice device = getDevice(deviceId);
                if (device == null) {
                    Logger.error("unbind can not find device<%s>", deviceId);
                    return;
                }
                //标识设备是因远程解绑被删除的
                if (unbindingDeviceIds == null) {
                    unbindingDeviceIds = Collections.synchronizedList(new ArrayList<String>());
                }
                unbindingDeviceIds.add(device.getDeviceId());

                device.updateControlDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                device.lostUser();

                EventDispatcher.getInstance().notifyDeviceUnbinded(token, deviceId);
            }

            // Adds the bound device to the remote list, then creates it as remote or refreshes its
            // remote path with the domain id as its uplusId. It gives the device the pushed token,
            // records the id in boundDeviceIds and forwards the event.
            @Override
            public void onDeviceBind(final String token, String deviceId, String domainId) {
                addRemoteDevices(Arrays.asList(new uSDKDeviceInfo(deviceId, domainId, true)));
                uSDKDevice device = getDevice(deviceId);
                if (device == null) {
                    device = createRemoteDevice(new uSDKDeviceInfo(deviceId, domainId, true));
                } else {
                    uSDKDevice.DeviceConfig config = new uSDKDevice.DeviceConfig();
                    config.uplusId = domainId;

                    device.updateControlDevice(config, uSDKDeviceNetTypeConst.NET_REMOTE);
                }

                if (device != null) {
                    device.setToken(token);
                }
                //记录云端通知绑定成功的设备ID
                if (boundDeviceIds == null) {
                    boundDeviceIds = new ArrayList<String>();
                }
                boundDeviceIds.add(device.getDeviceId());

                EventDispatcher.getInstance().notifyDeviceBinded(token, deviceId);
            }

            @Override
            public void onDeviceListSync(List<CloudDeviceInfo> cloudDevices) {
                syncCloudDevices(cloudDevices);
            }

            @Override
            public void onBusinessMessage(String payload) {
                EventDispatcher.getInstance().notifyBusinessMessage(payload);
            }
        });
    }

    /**
     * True when the current SSID starts with "U-", with or without a leading double quote; an
     * unknown SSID gives false.
     */
    private boolean isSsidUplus() {
        String ssid = SsidUtils.getCurrentSsid(SessionInfo.getInstance().getAppContext());
        if (ssid == null) {
            return false;
        }
        return ssid.startsWith("U-") || ssid.startsWith("\"U-");
    }

    /**
     * Sends the router config to the device over SoftAP until it succeeds or the timer expires.
     * Each try waits up to 15000 ms and a failed one sleeps one second. A failed try stores its
     * error as the one a timeout will report.
     */
    private ErrorConst retrySoftApConfig(final uSDKDeviceConfigInfo configInfo,
                                         final uSDKSoftApConfigInfo softApConfigInfo,
                                         final SoftApCallbackActuator callback) {
        ErrorConst errorConst = ErrorConst.ERR_USDK_TIMEOUT;
        while (!callback.isTimedOut()) {
            // Leaving the hotspot right after one of the two listed error ids counts as success
            // and marks the ack as received. Leaving after any other error, including before the
            // first try, gives ERR_USDK_SSID_NOT_MATCHING.
            if (!isSsidUplus()) {
                if (errorConst.getErrorId() != -21017
                        && errorConst.getErrorId() != -21954) {
                    errorConst = ErrorConst.ERR_USDK_SSID_NOT_MATCHING;
                } else {
                    //网络已切换,视为设备已收到配置信息
                    callback.markAckReceived();
                    errorConst = ErrorConst.RET_USDK_OK;
                }
                return errorConst;
            }

            final LinearActuator<ErrorConst> linearActuator = new LinearActuator<>();
            errorConst = linearActuator.actuate(new Runnable() {
                @Override
                public void run() {
                    ConfigManager.getInstance().configBySoftAp(configInfo.getDeviceConfigInfo(),
                            softApConfigInfo.isSecurity(),
                            new ErrorCallback() {
                                @Override
                                public void onResult(ErrorConst errorConst) {
                                    linearActuator.setResult(errorConst);
                                }
                            }, null);
                }
            }, ErrorConst.ERR_USDK_TIMEOUT, 15000);
            Logger.debug("sync configDeviceBySoftAp result=" + errorConst);
            if (errorConst == ErrorConst.RET_USDK_OK) {
                return errorConst;
            }

            callback.setLastError(uSDKErrorConst.getErrorConst(errorConst));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return ErrorConst.ERR_USDK_TIMEOUT;
    }

    /**
     * Reads the hotspot config info once, waiting up to 5000 ms; without an answer the result
     * keeps ERR_USDK_TIMEOUT and a null configInfo.
     */
    private ConfigResult retryGetConfigInfoOnce() {
        final ConfigResult retConfigInfo = new ConfigResult();
        retConfigInfo.errorCode = uSDKErrorConst.ERR_USDK_TIMEOUT;
        final LinearActuator<ConfigResult> actuator = new LinearActuator<>();
        ConfigResult result = actuator.actuate(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().getSoftApConfigInfo(new SoftApInfoCallback() {
                    @Override
                    public void onResult(SoftApDeviceConfigInfo configInfo, ErrorConst error) {
                        retConfigInfo.errorCode = uSDKErrorConst.getErrorConst(error);
                        if (configInfo != null) {
                            retConfigInfo.configInfo = new uSDKDeviceConfigInfo(configInfo);
                        }
                        actuator.setResult(retConfigInfo);
                    }
                });
            }
        }, retConfigInfo, 5000);
        return result;
    }

    /**
     * A request counts as in progress until its first final result sets its callback to null; the
     * placeholder actuator never counts.
     */
    private boolean isSoftApConfigInProgress() {
        SoftApCallbackActuator actuator = this.softApActuator;
        return actuator != null && actuator.hasCallback();
    }

    //停止设备配网，委托uMAC执行
    private uSDKErrorConst stopSmartLinkInternal() {
        boolean isStarted = uSDKManager.getSingleInstance().isStarted();

        if (!isStarted) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }

        setSmartConfigCanceled(true);
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().stopSmartLink(new ErrorCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                });
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200);
    }

    /**
     * Sets the cancel flag before the started check, unlike stopSmartLinkInternal, so the flag is
     * set even when the call returns ERR_USDK_UNSTARTED.
     */
    private uSDKErrorConst stopNoPasswordInternal() {
        setSmartConfigCanceled(true);
        boolean isStarted = uSDKManager.getSingleInstance().isStarted();

        if (!isStarted) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }

        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().stopNoPassword(new ErrorCallback() {
                    @Override
                    public void onResult(ErrorConst errorConst) {
                        actuator.setResult(uSDKErrorConst.getErrorConst(errorConst));
                    }
                });
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200);
    }

    /**
     * airlink配置设备,超时时间60秒.
     *
     * @param deviceInfo 配置所用网络参数对象
     * @return 配置结果对象
     */
    @Deprecated
    @ApiMarker
    private APSmartConfigResult setSmartConfigV2(Context context, uSDKDeviceConfigInfo deviceInfo) {
        return setSmartConfigV2(context, deviceInfo, 60);
    }

    /**
     * airlink配置设备.
     *
     * @param deviceInfo 配置所用网络参数对象
     * @param timeout    配置完成的等待超时时间,单位秒
     * @return 配置结果对象
     */
    @Deprecated
    @ApiMarker
    private APSmartConfigResult setSmartConfigV2(Context context, uSDKDeviceConfigInfo deviceInfo, int timeout) {
        return smartLinkWithTimeout(deviceInfo.getApSsid(), deviceInfo.getApPassword(), deviceInfo.getDeviceMac(), null,
                false, timeout, null);
    }

    /**
     * 取消对某个设备的配对.
     *
     * @param device   设备对象.
     * @param callback 回调方式获取取消设备配对结果.
     */
    @ApiMarker
    private void stopBindDevice(final uSDKDevice device, final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return markBindingComplete(device);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst errorConst) {
                if (callback != null) {
                    callback.onCallback(errorConst);
                }
            }
        }.execute();
    }

    /**
     * 解绑用户已经绑定的设备.
     * <P>
     * 解绑用户已经绑定的设备,返回结果表明解绑命令是否发送成功.
     *
     * @param device   设备对象.
     * @param timeout  解绑的超时时间,单位秒,取值范围[20-120].
     * @param callback 回调方式获取解绑设备结果
     */
    @ApiMarker
    private void unbindDevice(final uSDKDevice device, final int timeout, final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return unbindDeviceInternal(device, timeout);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst errorConst) {
                if (callback != null) {
                    callback.onCallback(errorConst);
                }
            }
        }.execute();
    }

    protected void registerSmartDeviceListener() {
        DeviceRegistry.getInstance().addListener(smartDeviceListener);
    }

    /**
     * 获取配置错误信息.
     *
     * @param callback 回调方式获取结果
     */
    @Deprecated
    @ExportedApi
    public void getSmartLinkConfigErrorInfo(final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return tryGetSmartLinkConfigErrorInfo(null);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst resultCode) {
                if (callback == null) {
                    Logger.info("getSmartLinkConfigErrorInfo callback is null,so give up this callback.");
                } else {
                    callback.onCallback(resultCode);
                }
            }
        }.execute();
    }

    /**
     * 根据对应设备类型名称获取配置错误信息.
     *
     * @param typeName 设备类型名称
     * @param callback 回调方式获取结果
     */
    @ExportedApi
    public void getSmartLinkConfigErrorInfoFor(final String typeName, final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return tryGetSmartLinkConfigErrorInfo(typeName);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst resultCode) {
                if (callback == null) {
                    Logger.info("getSmartLinkConfigErrorInfo callback is null,so give up this callback.");
                } else {
                    callback.onCallback(resultCode);
                }
            }
        }.execute();
    }

    //不需要密码配网
    public void configDeviceByNoPassword(final String deviceId, int timeout, final IuSDKConfigCallback callback) {
        configDeviceByNoPassword(deviceId, null, timeout, callback);
    }

    //不需要密码配网
    public void configDeviceByNoPassword(final String deviceId, final String typeId, final int timeout, TraceNode traceNode, final IuSDKConfigCallback callback) {
        final TraceNode requestNode = TraceBuilder.getInstance().traceNoPasswordRequest(deviceId, typeId, timeout, traceNode);

        final String fixedDeviceId;
        if (!TextUtils.isEmpty(deviceId)) {
            fixedDeviceId = deviceId.toUpperCase();
        } else {
            fixedDeviceId = deviceId;
        }

        AsyncTask2<Void, Void, APSmartConfigResult> configTask = new AsyncTask2<Void, Void, APSmartConfigResult>() {
            @Override
            protected APSmartConfigResult doInBackground2(Void... params) {
                return configNoPasswordInternal(fixedDeviceId, typeId, timeout);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult result) {
                TraceBuilder.getInstance().traceNoPasswordConfigResult(result, requestNode);
                if (callback == null) {
                    Logger.info("configDeviceByNoPassword callback is null,so give up this callback.");
                } else {
                    Logger.info("configDeviceByNoPassword return<%s>,device is <%s>", result.getResultError(), result.getDevice());
                    callback.onConfigCallback(result.getDevice(), result.getResultError());
                }
            }
        };
        configTask.execute();
    }

    //不需要密码配网
    public void configDeviceByNoPassword(final String deviceId, final String typeId, final int timeout, final IuSDKConfigCallback callback) {
        configDeviceByNoPassword(deviceId, typeId, timeout, null, callback);
    }

    /**
     * SmartLink配置设备,异步.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param timeout  配置等待的超时时间,单位秒,不小于0.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        int timeout,
                                        IuSDKSmartLinkCallback callback) {
        configDeviceBySmartLink(ssid, password, null, timeout, callback);
    }

    /**
     * SmartLink配置设备,异步,超时时间为60s.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        IuSDKSmartLinkCallback callback) {
        // Uses a 60 second timeout.
        configDeviceBySmartLink(ssid, password, 60, callback);
    }

    /**
     * SmartLink配置设备,异步,指定配置设备MAC.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param deviceMac 设备MAC地址.
     * @param timeout  配置等待的超时时间,单位秒,不小于0.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        String deviceMac,
                                        int timeout,
                                        IuSDKSmartLinkCallback callback) {
        // Same as the next form with broadcast set to false.
        configDeviceBySmartLink(ssid, password, deviceMac, timeout, false, callback);
    }

    /**
     * SmartLink配置设备,异步,指定配置设备MAC.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param deviceMac 设备MAC地址.
     * @param timeout  配置等待的超时时间,单位秒,不小于0.
     * @param boardcast 是否广播方式发送UDP报文.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        String deviceMac,
                                        int timeout,
                                        boolean boardcast,
                                        IuSDKSmartLinkCallback callback) {
        configDeviceBySmartLink(ssid, password, deviceMac, null, boardcast, timeout, callback);
    }

    /**
     * SmartLink配置设备,异步,指定配置设备MAC,超时时间为60s.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param deviceMac 设备MAC地址.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        String deviceMac,
                                        IuSDKSmartLinkCallback callback) {
        configDeviceBySmartLink(ssid, password, deviceMac, 60, callback);
    }

    /**
     * SmartLink配置设备,异步,指定配置设备MAC.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param deviceMac 设备MAC地址.
     * @param uplusId  设备UPLUSID
     * @param boardcast 是否广播方式发送UDP报文.
     * @param timeout  配置等待的超时时间,单位秒,不小于0.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        String deviceMac,
                                        String uplusId,
                                        boolean boardcast,
                                        int timeout,
                                        IuSDKSmartLinkCallback callback) {
        // A non-empty uplusId becomes a list of one; otherwise the list is empty, not null.
        ArrayList<String> uplusIds = new ArrayList<String>();

        if (!TextUtils.isEmpty(uplusId)) {
            uplusIds.add(uplusId);
        }

        configDeviceBySmartLink(ssid, password, deviceMac, boardcast, uplusIds, timeout, callback);
    }

    /**
     * SmartLink配置设备,异步,指定配置设备MAC.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param deviceMac 设备MAC地址.
     * @param boardcast 是否广播方式发送UDP报文.
     * @param uplusIds 设备UPLUSID列表
     * @param timeout  配置等待的超时时间,单位秒,不小于0.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(final String ssid,
                                        final String password,
                                        final String deviceMac,
                                        final boolean boardcast,
                                        final ArrayList<String> uplusIds,
                                        final int timeout,
                                        TraceNode traceNode,
                                        final IuSDKSmartLinkCallback callback) {
        // Traces the request, upper-cases the MAC to match search ids, and runs
        // smartLinkWithTimeout in the background with the uplusIds as its probsHead argument. The
        // trace keeps the MAC as given.
        final String deviceMacUpper;
        if (deviceMac == null){
            deviceMacUpper = null;
        } else
            deviceMacUpper = deviceMac.toUpperCase();
        final TraceNode requestNode = TraceBuilder.getInstance().traceSmartLinkRequest(ssid, deviceMac, boardcast, uplusIds, timeout, traceNode);

        new AsyncTask2<Void, Void, APSmartConfigResult>() {

            @Override
            protected APSmartConfigResult doInBackground2(Void... params) {
                return smartLinkWithTimeout(ssid, password, deviceMacUpper, uplusIds, boardcast, timeout, requestNode);
            }

            @Override
            protected void onPostExecute(APSmartConfigResult result) {
                // The found device's security version goes into the trace, or -1 when no device
                // came back.
                int securityVersion = -1;
                if (result != null) {
                    uSDKDevice device = result.getDevice();
                    if (device != null) {
                        securityVersion = device.getSecurityVersion();
                    }
                }
                TraceBuilder.getInstance().traceSmartLinkConfigResult(result, deviceMac, securityVersion, requestNode);
                if (callback != null) {
                    callback.onSmartLinkCallback(result.getDevice(), result.getResultError());
                }
            }
        }.execute();

    }

    /**
     * SmartLink配置设备,异步,指定配置设备MAC.
     *
     * @param ssid     配置路由SSID.
     * @param password Wifi密码
     * @param deviceMac 设备MAC地址.
     * @param boardcast 是否广播方式发送UDP报文.
     * @param uplusIds 设备UPLUSID列表
     * @param timeout  配置等待的超时时间,单位秒,不小于0.
     * @param callback 设备配置结果回调对象
     */
    @ApiMarker
    public void configDeviceBySmartLink(String ssid,
                                        String password,
                                        String deviceMac,
                                        boolean boardcast,
                                        ArrayList<String> uplusIds,
                                        int timeout,
                                        IuSDKSmartLinkCallback callback) {
        configDeviceBySmartLink(ssid, password, deviceMac, boardcast, uplusIds, timeout, null, callback);
    }

    /**
     * WIFI SoftAP配置设备,异步,超时时间60秒.
     *
     * @param configInfo 配置设备所要的配置信息
     * @param callback   配置回调
     */
    @Deprecated
    public void configDeviceBySoftAp(uSDKDeviceConfigInfo configInfo,
                                     final IuSDKCallback callback) {
        configDeviceBySoftAp(configInfo, false, callback);
    }

    /**
     * WIFI SoftAP配置设备,异步.
     *
     * @param configInfo 配置设备所要的配置信息
     * @param callback   配置回调
     */
    @ApiMarker
    public void configDeviceBySoftAp(final uSDKSoftApConfigInfo configInfo,
                                     TraceNode traceNode,
                                     final IuSDKSoftApCallback callback) {

        // Starts a SoftAP request unless one is running; a running one makes the new caller get
        // ERR_USDK_DEVICE_CONFIG_IN_PROGRESS and leaves the current request untouched.
        final TraceNode requestNode = TraceBuilder.getInstance().traceSoftApV2Request(configInfo, traceNode);
        if (isSoftApConfigInProgress()) {
            TraceBuilder.getInstance().traceSoftApV2Result(uSDKErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS, null, requestNode);
            postSoftApCallback(callback, uSDKErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS);
            return;
        }
        // The new actuator starts its timer here, on the calling thread, before any background
        // work, so the timeout covers the whole flow. It becomes current at once, so found devices
        // are checked against it.
        softApActuator = new SoftApCallbackActuator(callback, configInfo, requestNode);
        final SoftApCallbackActuator actuator = softApActuator;

        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return softApConfigInternal(configInfo, actuator);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                // A failure of the flow ends the request now; success only reports progress, and
                // the final result comes later from a matching found device or from the timer.
                if (result != uSDKErrorConst.RET_USDK_OK) {
                    actuator.notifyResult(result, null); // 接口调用非成功时就触发回调函数的结果
                    Logger.info("soft ap config worked by callback! error = " + result);
                } else {
                    actuator.sendConfigInfoSuccess();   //接口调用成功时就触发回调函数的进度
                }
            }
        }.execute();

    }

    /**
     * WIFI SoftAP配置设备,异步.
     *
     * @param configInfo 配置设备所要的配置信息
     * @param callback   配置回调
     */
    @ApiMarker
    public void configDeviceBySoftAp(uSDKSoftApConfigInfo configInfo, IuSDKSoftApCallback callback) {
        configDeviceBySoftAp(configInfo, null, callback);
    }

    /**
     * WIFI SoftAP配置设备,异步,超时时间60秒.
     *
     * @param configInfo 配置设备所要的配置信息
     * @param callback   配置回调
     */
    @Deprecated
    public void configDeviceBySoftAp(final uSDKDeviceConfigInfo configInfo,
                                     final boolean security,
                                     final IuSDKCallback callback) {
        // Turns the SoftAP callback into a plain result callback with a 60 second timeout,
        // ignoring the progress event.
        configDeviceBySoftAp(configInfo, security, 60, new IuSDKSoftApCallback() {
            @Override
            public void sendConfigInfoSuccess() {

            }

            @Override
            public void onSoftApConfigCallback(uSDKDevice device, uSDKErrorConst result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Same as the private form with autoFetch on, so a successful send is followed by a wait for
     * the device.
     */
    public void configDeviceBySoftAp(final uSDKDeviceConfigInfo deviceInfo, boolean dontBroadcast, int timeout, TraceNode traceNode, final IuSDKSoftApCallback callback) {
        configDeviceBySoftAp(deviceInfo, dontBroadcast, true, timeout, traceNode, callback);
    }

    /**
     * WIFI SoftAP配置设备,异步.
     *
     * @param deviceInfo 配置设备所要的配置信息
     * @param timeout    配置网络最长等待时间,单位秒
     * @param callback   配置回调
     */
    public void configDeviceBySoftAp(final uSDKDeviceConfigInfo deviceInfo, boolean dontBroadcast, int timeout, final IuSDKSoftApCallback callback) {
        configDeviceBySoftAp(deviceInfo, dontBroadcast, timeout, null, callback);
    }

    /**
     * 连接uplus网关.
     *
     * @param token         用户登录令牌.
     * @param domain        网关域名.
     * @param port          网关端口.
     * @param remoteDevices 远程设备信息列表.
     * @param callback      回调方式获取结果.
     */
    public void connectToGateway(final String token, final String domain, final int port, final List<uSDKDeviceInfo> remoteDevices, final IuSDKCallback callback) {
        Logger.debug("start connectToGateway. domain is " + domain + ",  port is " + port);
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return connectGatewayWithDevices(token, domain, port, remoteDevices);
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (uSDKErrorConst.RET_USDK_OK == result) {
                    connectState = ConnectState.STATE_USER;
                }
                if (callback != null) {
                    callback.onCallback(result);
                } else {
                    Logger.warn("connectToGateway callback is null,so give up this callback.");
                }
            }
        }.execute();
    }

    //清空设备表并断开所有设备
    protected void clearDeviceMap() {
        ArrayList<uSDKDevice> devices = getDeviceList();
        deviceMap.clear();
        for (final uSDKDevice device : devices) {
            device.disconnect(new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst result) {
                    if (result != uSDKErrorConst.RET_USDK_OK) {
                        Logger.error("clearDeviceMap: disconnect device id=%s fail err=%d", device.getDeviceId(),
                                result.getErrorId());
                    }
                    device.destroy();
                }
            });
        }
    }

    /**
     * 断开uplus网关连接.
     *
     * @param callback 回调方式获取结果.
     */
    public void disconnectToGateway(final IuSDKCallback callback) {
        Logger.debug("start disconnectToGateway.");
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return disconnectInternal();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (uSDKErrorConst.RET_USDK_OK == result) {
                    connectState = ConnectState.STATE_NO;
                }
                if (callback != null) {
                    callback.onCallback(result);
                } else {
                    Logger.warn("disconnectToGateway is null,so give up this callback.");
                }
            }
        }.execute();
    }

    //释放设备管理资源
    protected void destroy() {
        clearDeviceMap();
        LocalControlProxy.getInstance().destroyService(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst errorConst) {
                if (errorConst != ErrorConst.RET_USDK_OK) {
                    Logger.error("destroy: LocalDeviceManager stopService fail err-%d", errorConst.getErrorId());
                }
            }
        });
        disconnectToGateway(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst result) {
                if (result != uSDKErrorConst.RET_USDK_OK) {
                    Logger.error("destroy: disconnectToGateway fail err-%d", result.getErrorId());
                }
            }
        });
    }

    protected boolean isKeepLocalOnline() {
        return keepLocalOnline.get();
    }

    /**
     * 获取当前用户有权限的设备列表.
     *
     * @param callback 回调方式获取设备列表.
     */
    public void getAuthDeviceList(final IuSDKResultCallback<ArrayList<uSDKDevice>> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(uSDKErrorConst.ERR_MODULE_UNSTARTED);
                    }
                }
            });
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.error("tryDisconnectToGateway error, this thread is UI Thread!");
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD);
                    }
                }
            });
            return;
        }
        String token = SessionInfo.getInstance().getToken();
        Context context = SessionInfo.getInstance().getAppContext();
        if (TextUtils.isEmpty(token)) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
                    }
                }
            });
            return;
        }
        NetQualityManager.getInstance().getDeviceTokenList(context, token, new OperCallback() {
            @Override
            public void onResult(ErrorConst errorConst, DeviceTokenInfo[] tokenInfos) {
                if (callback == null) {
                    return;
                }
                if (errorConst.equals(ErrorConst.RET_USDK_OK)) {
                    ArrayList<uSDKDevice> devices = new ArrayList<>();
                    for (DeviceTokenInfo tokenInfo : tokenInfos) {
                        String deviceId = tokenInfo.getDeviceId();
                        uSDKDevice device = getDevice(deviceId);
                        if (device == null) {
                            Logger.info("new uSDKDevice()");
                            device = new uSDKDevice(deviceId);
                        }
                        devices.add(device);
                    }
                    callback.onSuccess(devices);
                } else {
                    callback.onFail(uSDKErrorConst.getErrorConst(errorConst));
                }
            }
        });
    }

    /**
     * With no connection, the state is reported as connect failed; otherwise the connection's own
     * state is mapped by name.
     */
    public uSDKCloudConnectionState getCloudConnectionState() {
        CloudConnection connection = cloudUser;
        return uSDKCloudConnectionState.getInstance((connection == null
                ? uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECT_FAILED : connection.getState()).name());
    }

    @ApiMarker
    public ArrayList<ConfigurableDevice> getConfigurableDeviceList() {
        return CollectionUtils.transform(SearchManager.getInstance().getScanDevices(),
                new Converter<ScanDevice, ConfigurableDevice>() {
                    @Override
                    public ConfigurableDevice convert(ScanDevice scanDevice) {
                        return createConfigurableDevice(scanDevice);
                    }
                });
    }

    /**
     * Looks up the upper-cased id first, then any key that ends with it. The suffix pass finds
     * smart devices stored under prefix plus id; for example, "abc" finds a key "PREFIXABC". With
     * several matching keys, it returns the first one the key iteration meets.
     */
    public uSDKDevice getDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String upperId = deviceId.toUpperCase();
        if (deviceMap.get(upperId) != null) {
            return deviceMap.get(upperId);
        }
        for (String key : deviceMap.keySet()) {
            if (key.endsWith(upperId)) {
                return deviceMap.get(key);
            }
        }
        return null;
    }

    @Deprecated
    @ExportedApi
    public uSDKDevice getDeviceByMac(String mac) {
        return getDevice(mac);
    }

    @Deprecated
    @ExportedApi
    public uSDKDeviceConfigInfo getDeviceConfigInfo() {
        final LinearActuator<uSDKDeviceConfigInfo> actuator = new LinearActuator<>();
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                getSoftApDeviceConfigInfo(new IuSDKSoftApDeviceConfigInfoCallback() {
                    @Override
                    public void onSoftApDeviceConfigInfoCallback(uSDKErrorConst result, uSDKDeviceConfigInfo configInfo) {
                        actuator.setResult(configInfo);
                    }
                });
            }
        }, null, 5200);
    }

    public ArrayList<uSDKDevice> getDeviceList() {
        // Only devices of the interested types are returned. With an empty type list, the result
        // depends on CryptoAndDeviceUtils.filterDevicesByType.
        return CryptoAndDeviceUtils.filterDevicesByType(new ArrayList<uSDKDevice>(deviceMap.values()), interestedDeviceTypes);
    }

    /**
     * Filters the interested-type list again by the one given type.
     */
    public ArrayList<uSDKDevice> getDeviceList(uSDKDeviceTypeConst deviceType) {
        ArrayList<uSDKDeviceTypeConst> types = new ArrayList<>(1);
        types.add(deviceType);
        return CryptoAndDeviceUtils.filterDevicesByType(getDeviceList(), types);
    }

    public IuSDKDeviceManagerListener getDeviceManagerListener() {
        return deviceManagerListener;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change the filter used by
     * getDeviceList.
     */
    public ArrayList<uSDKDeviceTypeConst> getInterestedDeviceTypes() {
        return interestedDeviceTypes;
    }

    /**
     * Traces the request, runs fetchSoftApDeviceConfig in the background and calls back with its
     * error and config info.
     */
    public void getSoftApDeviceConfigInfo(TraceNode traceNode, final IuSDKSoftApDeviceConfigInfoCallback callback) {
        final TraceNode requestNode = TraceBuilder.getInstance().traceSoftApInfoRequest(traceNode);
        new AsyncTask2<Void, Void, ConfigResult>() {
            @Override
            protected ConfigResult doInBackground2(Void... params) {
                return fetchSoftApDeviceConfig(requestNode);
            }

            @Override
            protected void onPostExecute(ConfigResult result) {
                TraceBuilder.getInstance().traceSoftApInfoResult(result, requestNode);
                if (callback == null) {
                    Logger.info("getSoftApDeviceConfigInfo callback is null,so give up this callback.");
                } else {
                    callback.onSoftApDeviceConfigInfoCallback(result.errorCode, result.configInfo);
                }
            }
        }.execute();
    }

    public void getSoftApDeviceConfigInfo(IuSDKSoftApDeviceConfigInfoCallback callback) {
        getSoftApDeviceConfigInfo(null, callback);
    }

    @ApiMarker
    public void initUserGateWayDomain(String domain, int port) {
        this.userGatewayDomain = domain;
        userGatewayPort = port;
    }

    /**
     * 在配置完成返回成功失败后,需要外部调用此方法,内部进行资源清理.
     * 也可以在设备配网过程中取消配网.
     */
    @Deprecated
    @ExportedApi
    public uSDKErrorConst stopDeviceConfig() {
        return stopSmartLinkInternal();
    }

    /**
     * 请求扫描可配置设备列表.
     *
     * @param context 上下文
     * @return 扫描启动结果
     */
    @Deprecated
    @ExportedApi
    public uSDKErrorConst startScanConfigurableDevice(final Context context) {
        boolean isUiThread = Looper.getMainLooper() == Looper.myLooper();
        if (isUiThread) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                startScanConfigurableDevice(context, new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                        actuator.setResult(result);
                    }
                });
            }
        }, null, 5200);
    }

    @ExportedApi
    public void startScanConfigurableDevice(final Context context,
                                            final IuSDKCallback callback) {
        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.ERR_USDK_UNSTARTED));
                    }
                }
            });
            return;
        }
        SearchManager.getInstance().startScan(context, new ErrorCallback() {
            @Override
            public void onResult(ErrorConst errorConst) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(errorConst));
                } else {
                    Logger.warn("startScanConfigurableDevice callback is null,ret %s", errorConst);
                }
            }
        });
    }

    /**
     * 请求停止可配置设备的扫描
     *
     */
    @ExportedApi
    public void stopScanConfigurableDevice() {
        // Returns at once on the main thread without stopping anything; elsewhere it blocks for up
        // to 5200 ms and drops the result.
        boolean isUiThread = Looper.getMainLooper() == Looper.myLooper();
        if (isUiThread) {
            Logger.error("checkConditions error, this thread is UI Thread!");
            return;
        }
        final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
        actuator.actuate(new Runnable() {
            @Override
            public void run() {
                stopScanConfigurableDevice(new IuSDKCallback() {
                    @Override
                    public void onCallback(uSDKErrorConst result) {
                        actuator.setResult(result);
                    }
                });
            }
        }, uSDKErrorConst.RET_USDK_OK, 5200);
    }

    @ExportedApi
    public void stopScanConfigurableDevice(final IuSDKCallback callback) {
        boolean started = uSDKManager.getSingleInstance().isStarted();
        if (!started) {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.ERR_USDK_UNSTARTED));
                    }
                }
            });
            return;
        }
        SearchManager.getInstance().stopScan(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst errorConst) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(errorConst));
                } else {
                    Logger.warn("stopScanConfigurableDevice callback is null,ret %s", errorConst);
                }
            }
        });
    }

    /**
     * Runs stopNoPasswordInternal in the background and calls back with its result.
     */
    public void stopNoPasswordConfig(final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return stopNoPasswordInternal();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (callback == null) {
                    Logger.info("stopNoPasswordConfig callback is null,so give up this callback.");
                } else {
                    callback.onCallback(result);
                }
            }
        }.execute();
    }

    @ApiMarker
    public void stopSmartLinkConfig(final IuSDKCallback callback) {
        new AsyncTask2<Void, Void, uSDKErrorConst>() {
            @Override
            protected uSDKErrorConst doInBackground2(Void... params) {
                return stopSmartLinkInternal();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst result) {
                if (callback == null) {
                    Logger.info("stopSmartLinkConfig callback is null,so give up this callback.");
                } else {
                    callback.onCallback(result);
                }
            }
        }.execute();
    }

    /**
     * 通过用户token的方式进行远程登录,在某个APP登录进行远程登录后,将不能在使用自动登录.
     *
     * @param token        用户登录令牌,通过用户登录注册模块获取getToken().
     * @param domain       远程网关域名.
     * @param port         远程网关端口.
     * @param remoteDevice 远程设备对象列表.
     * @return 登录结果.
     */
    @Deprecated
    @ExportedApi
    public uSDKErrorConst remoteUserLogin(String token,
                                          String domain,
                                          int port,
                                          List<uSDKDevice> remoteDevice) {
        if (remoteDevice != null) {
            List<uSDKDeviceInfo> deviceInfos;
            try {
                deviceInfos = CollectionUtils.transform(remoteDevice, new Converter<uSDKDevice, uSDKDeviceInfo>() {
                    @Override
                    public uSDKDeviceInfo convert(uSDKDevice device) {
                        return device;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("uSDKDevice in list should not be null");
                return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            }
            return connectGatewayWithDevices(token, domain, port, deviceInfos);
        }
        Logger.warn("domain is " + domain);
        return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
    }

    /**
     * 取消云端远程控制用户使用当前APP的远程登录行为.
     */
    @Deprecated
    @ExportedApi
    public uSDKErrorConst remoteUserLogout() {
        return disconnectInternal();
    }

    /**
     * 远程登录模式,设备配置信息设置接口.
     *
     * @param configModeConst 设备配置模式
     * @param waitForDevice   是否阻塞等待配置结果.
     * @param deviceConfig    设备配置信息对象
     * @return 配置结果
     */
    @Deprecated
    @ExportedApi
    public uSDKErrorConst setDeviceConfigInfo(final uSDKDeviceConfigModeConst configModeConst,
                                              final Boolean waitForDevice,
                                              final uSDKDeviceConfigInfo deviceConfig) {
        // Runs an old style blocking config. SoftAP waits up to 5200 ms for the 60 second
        // asynchronous flow and returns ERR_USDK_TIMEOUT if it has not ended by then. SmartLink
        // with waitForDevice blocks up to 60200 ms for the 60 second run. Without waitForDevice,
        // it starts a 15 second run with no callback and returns the error held by the fresh
        // resultAss without waiting.
        uSDKErrorConst result;
        switch (configModeConst) {
            case CONFIG_MODE_SOFTAP: {
                final LinearActuator<uSDKErrorConst> actuator = new LinearActuator<>();
                result = actuator.actuate(new Runnable() {
                    @Override
                    public void run() {
                        configDeviceBySoftAp(deviceConfig, new IuSDKCallback() {
                            @Override
                            public void onCallback(uSDKErrorConst errorConst) {
                                actuator.setResult(errorConst);
                            }
                        });
                    }
                }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200);
                break;
            }
            case CONFIG_MODE_SMARTCONFIG: {
                if (deviceConfig == null) {
                    Logger.warn("deviceConfigInfo is null");
                    return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
                }
                final String apSsid = deviceConfig.getApSsid();
                final String apPassword = deviceConfig.getApPassword();
                final APSmartConfigResult resultAss = new APSmartConfigResult();
                if (waitForDevice) {
                    final LinearActuator<Boolean> linearActuator = new LinearActuator<>();
                    linearActuator.actuate(new Runnable() {
                        @Override
                        public void run() {
                            configDeviceBySmartLink(apSsid, apPassword, 60, new IuSDKSmartLinkCallback() {
                                @Override
                                public void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst error) {
                                    resultAss.setResultError(error);
                                    resultAss.setDevice(device);
                                    linearActuator.setResult(true);
                                }
                            });
                        }
                    }, false, 60200);
                } else {
                    configDeviceBySmartLink(apSsid, apPassword, 15, null);
                }
                result = resultAss.getResultError();
                break;
            }
            default:
                result = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        return result;
    }

    public void setDeviceManagerListener(IuSDKDeviceManagerListener listener) {
        Logger.debug("setDeviceManagerListener <%s>", listener);
        this.deviceManagerListener = listener;
    }

    /**
     * Installs a wrapper even for a null listener, which then drops every event; each event builds
     * a new ConfigurableDevice.
     */
    public void setDeviceScanListener(final IDeviceScanListener listener) {
        Logger.debug("setDeviceScanListener <%s>", listener);
        SearchManager.getInstance().setScanListener(new DeviceListener() {
            @Override
            public void onDeviceScanned(ScanDevice scanDevice) {
                Logger.debug("SearchManager onDeviceScanned:" + scanDevice.getMac());
                if (listener != null) {
                    listener.onDeviceScanned(createConfigurableDevice(scanDevice));
                }
            }

            @Override
            public void onDeviceRemoved(ScanDevice scanDevice) {
                Logger.debug("SearchManager onDeviceRemoved:" + scanDevice.getMac());
                if (listener != null) {
                    listener.onDeviceRemoved(createConfigurableDevice(scanDevice));
                }
            }
        });
    }

    /**
     * Replaces the filter list with the caller's own list object.
     */
    public void setInterestedDeviceTypes(ArrayList<uSDKDeviceTypeConst> deviceTypes) {
        interestedDeviceTypes = deviceTypes;
    }

    @ApiMarker
    public void setKeepLocalOnline(boolean keep) {
        Logger.debug("setKeepLocalOnline %s", keep);
        keepLocalOnline.set(keep);
        localManager.setEnabled(keep);
    }

}

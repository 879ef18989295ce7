/*
 * Keeps a local picture of one device's attributes, alarms and network status, fed by an SDK
 * protocol object, and fans every change out to registered listeners. Data arrives either pushed
 * through the package-level process methods or pulled through refreshDevice. Each path updates the
 * cache, then runs the subclass hooks for attributes or alarms, then analysisDeviceStatus, then
 * notifies callbacks. Commands go through execDeviceOperation, which can apply expected attribute
 * values locally before sending and reports the SDK outcome as an UpDeviceResult. Identity data
 * lives in cloudDevice, and the shared collections are each guarded by their own monitor.
 */
package com.galdarix.uhome.updevice.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAlarm;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceAttribute;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备
 */
public abstract class UpDevice {

    /**
     * 日志
     */
    public static final String TAG = "haier";

    /**
     * Latest known attribute values keyed by attribute name, guarded by synchronizing on the map
     * itself; the public getters return copies of it.
     */
    private final Map<String, UpSdkDeviceAttribute> attributeMap;
    /**
     * Holds id, mac, name and type; the identity accessors, the refresh methods and subscription
     * all key on it, so it must be non-null before they are used.
     */
    private       UpCloudDevice                       cloudDevice               = null;
    private       UpSdkDeviceNetTypeConst             netType                   = null;
    private       UpDeviceDeleteStatusEnu     deviceDeleteStatus        = null;
    /**
     * 一个 线程池
     */
    private       ExecutorService                     singleThreadExecutor;
    /**
     * Starts OFFLINE and is assigned only through the protected setDeviceStatus.
     */
    private       UpDeviceStatusEnu deviceStatus       =
            UpDeviceStatusEnu.OFFLINE;
    private       String                              ip                        = null;
    protected     Context                             context;
    private       boolean                             isSubscribed              = false;
    /**
     * Starts OFFLINE, and setNetStatus ignores null, so this field never becomes null.
     */
    private       UpSdkDeviceStatusConst netStatus      = UpSdkDeviceStatusConst.OFFLINE;
    /**
     * Listener list; subscribe rejects null and duplicates, and every access synchronizes on the
     * list itself.
     */
    protected final List<UpDeviceChangeNotificationCallBack> notificationCallbackList;
    /**
     * Guards lazy creation and shutdown of the executor and serialises the two command methods, so
     * one command's local update and SDK send don't interleave with another command on this
     * device.
     */
    private       Object                              executorLock              = new Object();
    /**
     * Alarm cache guarded by its own monitor; refreshAlarmList replaces its whole content.
     */
    private final List<UpSdkDeviceAlarm>  alarmList;
    protected     UpSdkProtocol sdkProtocol;

    public UpDevice(UpSdkProtocol sdkProtocol, UpCloudDevice cloudDevice, Context context) {
        this.context = context;
        this.sdkProtocol = sdkProtocol;
        this.notificationCallbackList = new ArrayList<>();
        this.attributeMap = new HashMap<>();
        this.alarmList = new ArrayList<>();
        this.cloudDevice = cloudDevice;
    }

    //>>> protected methods - extended part >>>

    protected abstract void analysisAlarmsData(List<UpSdkDeviceAlarm> alarmData);

    protected abstract void analysisDeviceAttributesChangeData(Map<String, UpSdkDeviceAttribute> attributeList);

    protected abstract void analysisDeviceStatus();

    /**
     * Builds new alarm objects carrying the same message and timestamp, so callers can change the
     * returned entries without touching the cache.
     */
    protected List<UpSdkDeviceAlarm> cloneAlarmList() {
        List<UpSdkDeviceAlarm> alarmList = new ArrayList<>();
        synchronized (this.alarmList) {
            for (UpSdkDeviceAlarm alarm : this.alarmList) {
                alarmList.add(new UpSdkDeviceAlarm(alarm.getMessage(), alarm.getTimestamp()));
            }
        }
        return alarmList;
    }

    protected Map<String, UpSdkDeviceAttribute> cloneAttributeMap() {
        // The size read before locking is only a capacity hint; the actual copy is taken under the
        // map's lock.
        Map<String, UpSdkDeviceAttribute> copyAttributeMap = new HashMap<>(this.attributeMap.size());
        synchronized (this.attributeMap) {
            Iterator<Map.Entry<String, UpSdkDeviceAttribute>> iterator = this.attributeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UpSdkDeviceAttribute> entry = iterator.next();
                String key = entry.getKey();
                UpSdkDeviceAttribute value = entry.getValue();
                // Each value is rebuilt from its name and value, and the copy keeps the original
                // map key.
                copyAttributeMap.put(key, new UpSdkDeviceAttribute(value.getName(), value.getValue()));
            }
        }
        return copyAttributeMap;
    }

    public abstract void disarmTheAlarm();

    //>>> public methods - extended part >>>

    /**
     * 查询状态
     */
    public abstract void queryDeviceAttributes();

    /**
     * Convenience overload with no expected attributes, so nothing is changed locally before the
     * command is sent.
     */
    public void execDeviceOperation(LinkedHashMap<String, String> cmdMap, String groupCmdName,
            UpExecOperationResultCallBack callback) {
        execDeviceOperation(cmdMap, groupCmdName, callback, null);
    }

    //>>> public methods - base part >>>

    public void execDeviceOperation(final LinkedHashMap<String, String> cmdMap,
            final String groupCmdName,
            final UpExecOperationResultCallBack callback,
            final Map<String, UpSdkDeviceAttribute> expectAttributeMap) {
        String logMessage = "execDeviceOperation:\n mac = " + this.getMac()
                + " groupCmdName = " + groupCmdName
                + "\n cmdMap = " + cmdMap
                + "\n callback = " + callback
                + "\n expectAttributeMap = " + expectAttributeMap;

        synchronized (this.executorLock) {

            // Once shutdownSingleThreadExecutorService has run, commands are refused with a FAIL
            // result delivered synchronously on the caller's thread; this check also creates the
            // executor on the first command.
            if (this.getSingleThreadExecutor().isShutdown()) {
                if (callback != null) {
                    callback.onResult(new UpDeviceResult(UpDeviceError.FAIL, "Executor has been SHUTDOWN !!!"));
                }
                return;
            }

            // 执行前先以期望的属性值更新本地状态并通知
            boolean needUpdateAttribute = expectAttributeMap != null && !expectAttributeMap.isEmpty();
            if (needUpdateAttribute) {
                this.updateAttributes(expectAttributeMap);
                this.analysisDeviceAttributesChangeData(expectAttributeMap);
                this.analysisDeviceStatus();
                this.invokeDeviceChangeCallback();
            }

            // The result arrives later through IuSDKCallback and is mapped by
            // UpDeviceResult(uSDKErrorConst); with a null callback it is discarded.
            this.sdkProtocol.execDeviceOperationNew(cmdMap, groupCmdName, this.getMac(),new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst errorConst) {
                    if (callback != null) {
                        callback.onResult(new UpDeviceResult(errorConst));
                    }
                }
            });
        }
    }

    /**
     * Convenience overload with no expected attributes; the boolean is passed straight through.
     */
    public void execDeviceOperationOneParams(LinkedHashMap<String, String> cmdMap, String groupCmdName, boolean param,
            UpExecOperationResultCallBack callback) {
        execDeviceOperationOneParams(cmdMap, groupCmdName, param, callback, null);
    }

    /**
     * Follows the same steps as execDeviceOperation; only the SDK call differs, adding the boolean
     * parameter.
     */
    public void execDeviceOperationOneParams(final LinkedHashMap<String, String> cmdMap, final String groupCmdName, final boolean param,
            final UpExecOperationResultCallBack callback,
            final Map<String, UpSdkDeviceAttribute> expectAttributeMap) {
        String logMessage = "execDeviceOperation:\n mac = " + this.getMac()
                + " groupCmdName = " + groupCmdName
                + "\n cmdMap = " + cmdMap
                + "\n callback = " + callback
                + "\n expectAttributeMap = " + expectAttributeMap;

        synchronized (this.executorLock) {

            if (this.getSingleThreadExecutor().isShutdown()) {
                if (callback != null) {
                    callback.onResult(new UpDeviceResult(UpDeviceError.FAIL, "Executor has been SHUTDOWN !!!"));
                }
                return;
            }

            // 执行前先以期望的属性值更新本地状态并通知
            boolean needUpdateAttribute = expectAttributeMap != null && !expectAttributeMap.isEmpty();
            if (needUpdateAttribute) {
                this.updateAttributes(expectAttributeMap);
                this.analysisDeviceAttributesChangeData(expectAttributeMap);
                this.analysisDeviceStatus();
                this.invokeDeviceChangeCallback();
            }

            this.sdkProtocol.execDeviceOperationOneParams(cmdMap, groupCmdName, param, this.getMac(),new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst errorConst) {
                    if (callback != null) {
                        callback.onResult(new UpDeviceResult(errorConst));
                    }
                }
            });
        }
    }

    public List<UpSdkDeviceAlarm> getAlarmList() {
        return this.cloneAlarmList();
    }

    /**
     * 根据属性名称获取设备属性
     *
     * @param attributeName 属性名
     * @return 设备属性的副本，不存在时为 null
     */
    public UpSdkDeviceAttribute getAttributeByName(String attributeName) {
        // A null or empty name returns null without locking; the lookup is done under the lock and
        // the copy is built afterwards.
        if (!TextUtils.isEmpty(attributeName)) {
            UpSdkDeviceAttribute attribute;
            synchronized (this.attributeMap) {
                attribute = this.attributeMap.get(attributeName);
            }
            if (attribute != null) {
                return new UpSdkDeviceAttribute(attribute.getName(), attribute.getValue());
            }
        }
        return null;
    }

    public Map<String, UpSdkDeviceAttribute> getAttributeMap() {
        return this.cloneAttributeMap();
    }

    public UpCloudDevice getCloudDevice() {
        return this.cloudDevice;
    }

    public UpDeviceDeleteStatusEnu getDeviceDeleteStatus() {
        return this.deviceDeleteStatus;
    }

    public UpDeviceStatusEnu getDeviceStatus() {
        return this.deviceStatus;
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getId() {
        return this.cloudDevice.getId();
    }

    public String getIp() {
        return this.ip;
    }

    /**
     * 获取设备mac
     *
     * @return 设备mac
     */
    public String getMac() {
        return this.cloudDevice.getMac();
    }

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    public String getName() {
        return this.cloudDevice.getName();
    }

    public UpSdkDeviceStatusConst getNetStatus() {
        return this.netStatus;
    }

    public UpSdkDeviceNetTypeConst getNetType() {
        return this.netType;
    }

    /**
     * Returns the live list rather than a copy, so callers must synchronize on it as the methods
     * here do.
     */
    protected List<UpDeviceChangeNotificationCallBack> getNotificationCallbackList() {
        return notificationCallbackList;
    }

    protected UpSdkProtocol getSdkProtocol() {
        return this.sdkProtocol;
    }

    /**
     * 获取 线程池
     *
     * @return 单线程池，首次调用时创建
     */
    protected ExecutorService getSingleThreadExecutor() {
        // The field stays non-null once created, so a shut-down executor is never replaced and
        // commands stay refused for the rest of this object's life.
        synchronized (this.executorLock) {
            if (this.singleThreadExecutor == null) {
                this.singleThreadExecutor = Executors.newSingleThreadExecutor();
            }
        }
        return this.singleThreadExecutor;
    }


    /**
     * 获取设备类型ID
     *
     * @return 设备类型ID
     */
    public String getTypeId() {
        // Requires cloudDevice.getType() to be non-null.
        return this.cloudDevice.getType().getTypeId();
    }

    /**
     * The list is copied under its lock and the copy is iterated, so subscribing or unsubscribing
     * from inside a callback is safe.
     */
    public void invokeDeviceAlarmCallback(List<UpSdkDeviceAlarm> alarmData) {
        List<UpDeviceChangeNotificationCallBack> callbacks;
        synchronized (this.notificationCallbackList) {
            callbacks = new ArrayList<>(this.notificationCallbackList);
        }
        for (UpDeviceChangeNotificationCallBack callback : callbacks) {
            callback.onDeviceAlarm(alarmData, this);
        }
    }

    /**
     * Copies the list under its lock and calls listeners outside it, on whatever thread invoked
     * this method.
     */
    public void invokeDeviceChangeCallback() {
        List<UpDeviceChangeNotificationCallBack> callbacks;
        synchronized (this.notificationCallbackList) {
            callbacks = new ArrayList<>(this.notificationCallbackList);
        }
        for (UpDeviceChangeNotificationCallBack callback : callbacks) {
            callback.onDeviceChange(this);
        }
    }

    /**
     * 设备是否已经订阅
     *
     * @return 是否已订阅
     */
    public boolean isSubscribed() {
        return this.isSubscribed;
    }

    //>>> packet methods >>>

    void processAlarmsData(Object callbackData) {
        // Refreshes the cached alarms from the SDK first, then converts the pushed data.
        // disarmTheAlarm runs before the subclass analyses the alarms. Listeners receive the
        // converted pushed list, not the refreshed cache.
        this.refreshAlarmList();
        List<UpSdkDeviceAlarm> alarmData = this.sdkProtocol.convertDeviceAlarmData(callbackData);
        HaierLogger.i(TAG, "processAlarmsData: mac = " + this.getMac() + "\n alarmData = " + alarmData);
        disarmTheAlarm();
        this.analysisAlarmsData(alarmData);
        this.analysisDeviceStatus();
        this.invokeDeviceAlarmCallback(alarmData);
    }

    /**
     * The push is merged with putAll, so attributes missing from it keep their old values; the
     * hook sees only the pushed entries.
     */
    void processDeviceAttributesChangeData(Object callbackData) {
        Map<String, UpSdkDeviceAttribute> deviceAttributeList = this.sdkProtocol.convertDeviceAttributeData(callbackData);
        this.updateAttributes(deviceAttributeList);
        this.analysisDeviceAttributesChangeData(deviceAttributeList);
        this.analysisDeviceStatus();
        this.invokeDeviceChangeCallback();
    }

    void processDeviceStatusChangeData(Object callbackData) {
        // A null status is ignored by setNetStatus; the full attribute map is then re-read, and
        // the hook gets the live cache itself rather than a copy.
        this.setNetStatus(this.sdkProtocol.convertDeviceStatusData(callbackData));
        this.refreshAttributeMap();
        this.analysisDeviceAttributesChangeData(this.attributeMap);

        this.analysisDeviceStatus();
        this.invokeDeviceChangeCallback();
    }

    /**
     * The cache is cleared even when the SDK returns null, so a null reply leaves an empty alarm
     * list.
     */
    protected void refreshAlarmList() {
        List<UpSdkDeviceAlarm> deviceAlarmList =
                this.sdkProtocol.getDeviceAlarmList(this.cloudDevice.getMac());
        synchronized (this.alarmList) {
            this.alarmList.clear();
            if (deviceAlarmList != null) {
                this.alarmList.addAll(deviceAlarmList);
            }
        }
    }

    /**
     * Unlike the alarm refresh, a null reply from the SDK leaves the cached attributes untouched.
     */
    protected void refreshAttributeMap() {
        Map<String, UpSdkDeviceAttribute> attributeMap = this.sdkProtocol.getDeviceAttributeMap(this.cloudDevice.getMac());

        if (attributeMap != null) {
            synchronized (this.attributeMap) {
                this.attributeMap.clear();
                this.attributeMap.putAll(attributeMap);
            }
        }
    }

    /**
     * 刷新设备
     */
    public void refreshDevice() {
        // Listeners are notified even when the device is found offline and the data refresh is
        // skipped, so they observe the OFFLINE net status.
        refreshDeviceData();
        invokeDeviceChangeCallback();
    }

    protected void refreshDeviceData() {
        // Only runs when the SDK reports some status; the hooks receive copies taken after the
        // refresh.
        if (refreshNetStatus()) {
            this.refreshAttributeMap();
            this.refreshAlarmList();
            this.analysisDeviceAttributesChangeData(getAttributeMap());
            this.analysisAlarmsData(getAlarmList());
            this.analysisDeviceStatus();
        }
    }

    /**
     * A null reply is recorded as OFFLINE and returns false. Any non-null constant, including
     * OFFLINE itself, returns true and lets the full refresh run.
     */
    protected boolean refreshNetStatus() {
        UpSdkDeviceStatusConst statusConst = this.sdkProtocol.getDeviceStatus(this.cloudDevice.getMac());
        boolean isOnline = statusConst != null;
        this.setNetStatus(!isOnline ? UpSdkDeviceStatusConst.OFFLINE : statusConst);
        return isOnline;
    }

    public void setCloudDevice(UpCloudDevice cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public void setDeviceDeleteStatus(UpDeviceDeleteStatusEnu deviceDeleteStatus) {
        this.deviceDeleteStatus = deviceDeleteStatus;
    }

    protected void setDeviceStatus(UpDeviceStatusEnu deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    //>>> setter and getter >>>

    public void setId(String pid) {
        this.cloudDevice.setId(pid);
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.cloudDevice.setMac(mac);
    }

    public void setName(String name) {
        this.cloudDevice.setName(name);
    }

    public void setNetStatus(UpSdkDeviceStatusConst netStatus) {
        if (netStatus != null) {
            this.netStatus = netStatus;
        }
    }

    public void setNetType(UpSdkDeviceNetTypeConst netType) {
        this.netType = netType;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setTypeId(String typeId) {
        this.cloudDevice.getType().setTypeId(typeId);
    }

    /**
     * Unsubscribes only this device's mac at the SDK and clears the flag; listeners and the
     * executor are left as they are.
     */
    public void shutdownDeviceUpdate() {
        List<String> deviceMacList = new ArrayList<>();
        deviceMacList.add(this.cloudDevice.getMac());
        this.sdkProtocol.unsubscribeDevice(deviceMacList);
        this.setSubscribed(false);
    }

    /**
     * If no command has run yet, the executor is still null and nothing is shut down, so later
     * commands create a fresh executor and proceed.
     */
    protected void shutdownSingleThreadExecutorService() {
        synchronized (this.executorLock) {
            if (this.singleThreadExecutor != null) {
                this.singleThreadExecutor.shutdown();
            }
        }
    }

    /**
     * 激活设备，使设备可以接收处理 SDK 主动推送的消息
     *
     * @param deviceListener 设备监听
     */
    protected void startupDeviceUpdate(IuSDKDeviceListener deviceListener) {
        // The subscribed flag is set after the call returns, without checking any outcome.
        this.sdkProtocol.subscribeDevice(this.getMac(), deviceListener);
        this.setSubscribed(true);
    }

    /**
     * 订阅 uSDK 设备上下线、属性变更、报警 等 通知，添加回调监听器
     *
     * @param callback 通知回调监听器
     */
    public void subscribeDeviceChangeNotification(UpDeviceChangeNotificationCallBack callback) {
        synchronized (this.notificationCallbackList) {
            // Null callbacks and ones already present (by equals) are ignored, so each listener is
            // notified once per event.
            if (callback != null && !this.notificationCallbackList.contains(callback)) {
                this.notificationCallbackList.add(callback);
            }
        }
    }

    /**
     * 取消订阅 uSDK 设备上下线、属性变更、报警 等 通知
     *
     * @param callback 通知回调监听器
     */
    public void unsubscribeDeviceChangeNotification(UpDeviceChangeNotificationCallBack callback) {
        synchronized (this.notificationCallbackList) {
            // Removing a callback that is absent, or null, leaves the list unchanged.
            this.notificationCallbackList.remove(callback);
        }
    }

    /**
     * Stores or replaces one entry under the caller's key, which is not taken from attributeData.
     */
    protected void updateAttribute(String attributeName, UpSdkDeviceAttribute attributeData) {
        synchronized (this.attributeMap) {
            this.attributeMap.put(attributeName, attributeData);
        }
    }

    //>>> protected methods - base part >>>

    protected void updateAttributes(Map<String, UpSdkDeviceAttribute> attributeDataMap) {
        // A null map is ignored; otherwise entries are merged, and attributes absent from the
        // input keep their values.
        if (attributeDataMap != null) {
            synchronized (this.attributeMap) {
                this.attributeMap.putAll(attributeDataMap);
            }
        }
    }
}

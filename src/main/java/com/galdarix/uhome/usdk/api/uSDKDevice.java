/*
 * Merges up to three real connections for one appliance (local LocalDevice, cloud CloudDevice2 and
 * NoumenonDevice) into a single app-facing device, and elects one of them as the control device
 * that carries commands, status and attributes. Each config update from discovery or the cloud
 * builds, merges or drops one real device, then electControlDevice has the local manager rank the
 * survivors. setControlDevice then swaps listeners, net type and sub-device maps and fires change
 * events. connect and disconnect set the care and need-property flags that refreshConnection reads
 * to decide which real devices subscribe or connect. Status shown to the app passes through
 * careIntoStatus, and attributes are diffed against a cache before dispatch.
 */
package com.galdarix.uhome.usdk.api;

import android.os.SystemClock;
import android.text.TextUtils;

import app.async.AsyncTask2;
import app.async.LinearActuator;
import app.async.MainThreadQueue;
import app.log.Logger;
import app.util.CollectionUtils;
import app.util.Converter;
import com.galdarix.uhome.base.annotation.ApiMarker;
import com.galdarix.uhome.base.annotation.ApiVisibility;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.SearchedDevice;
import com.galdarix.uhome.base.api.SystemListener;
import com.galdarix.uhome.base.api.SystemManager;
import com.galdarix.uhome.base.service.ActivityTracker;
import com.galdarix.uhome.base.service.ScreenStateReceiver;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.control.base.device.AlarmListener;
import com.galdarix.uhome.control.base.device.AuthCallback;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceAlarm;
import com.galdarix.uhome.control.base.device.DeviceArgument;
import com.galdarix.uhome.control.base.device.DeviceAttribute;
import com.galdarix.uhome.control.base.device.DeviceStatus;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.base.device.ReadCallback;
import com.galdarix.uhome.control.base.device.ServiceCallback;
import com.galdarix.uhome.control.base.device.StatusCallback;
import com.galdarix.uhome.control.base.netquality.NetQualityManager;
import com.galdarix.uhome.control.base.result.SubDeviceInfo;
import com.galdarix.uhome.control.cloud.connection.CloudDevice2;
import com.galdarix.uhome.control.cloud.connection.CloudConnection;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.control.noumenon.device.NoumenonDevice;
import com.galdarix.uhome.search.manager.SearchManager;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.async.MainThreadPoster;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDelListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceNetQualityCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKReadAttributeCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.common.TraceBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备 提供设备控制接口,以及设备操作回调
 */
public class uSDKDevice extends uSDKDeviceInfo
{
    private static final long serialVersionUID = -7919399627544268516L;
    /**
     * APP设置的监听
     */
    private IuSDKDeviceListener deviceListener;
    /**
     * 设备网络类型
     */
    private uSDKDeviceNetTypeConst mNetTypeConst;
    /**
     * 主控设备 本地 云端 面壁者
     */
    Device mControlDevice;

    /**
     * At most one real device is held per net type in these three fields. distributeControlDevice
     * and the make* methods fill them, and getRealDeviceList returns the non-null ones in cloud,
     * local, then third order.
     */
    LocalDevice mLocalDevice;
    private CloudDevice2 mCloudDevice;
    private NoumenonDevice mNoumenonDevice;
    /**
     * 非主控真实设备的监听
     */
    private AlarmListener mGrabControlListener;
    /**
     * 主控设备的监听
     */
    private AlarmListener mControlDeviceListener;
    /**
     * 子设备所属的主设备
     */
    private uSDKDevice mMainDevice;
    /**
     * 设备token
     */
    private String mToken;
    /**
     * 是否需要属性
     */
    private AtomicBoolean mNeedProperty;
    /**
     * 是否被关注
     */
    private AtomicBoolean mIsCare;
    /**
     * 离线原因
     */
    private int mOffLineReason;
    /**
     * 用于监测设备信息是否变化
     */
    private DeviceInfoMonitor mDeviceInfoMonitor;
    /**
     * 设备基本信息Map
     */
    private ConcurrentHashMap<String, String> mBaseInfoMap;
    /**
     * 用于子设备集合的维护,分别是云端子设备集合,本地子设备集合,面壁者子设备集合
     * <br>注意,标识子设备的key统一是subId,所有key类型类型都是String
     */
    private ConcurrentHashMap<String, uSDKDevice> mSubDevMapCloud, mSubDevMapLocal, mSubDevMapNoumenon;
    /**
     * 用于缓存设备上次的属性
     */
    private ConcurrentHashMap<String, DeviceAttribute> mAttrMap;
    /**
     * 用于监听设备删除
     */
    private DeviceDelListener mDeviceDelListener;
    /**
     * 协议类型
     */
    private ProtocolType mProtocolType;
    /**
     * 设备当前状态
     */
    private DeviceStatus2 mDeviceStatus;
    /**
     * Created once by registerSystemListener and kept so that destroy can unregister the same
     * object.
     */
    private SystemListener mSystemListener;
    /**
     * Set only by the id-only constructor; authToDeviceInvalid sends it when no control device
     * exists.
     */
    private String mAuthInvalidDeviceId;
    /**
     * These three bind-info fields are assigned only by the three-argument constructor.
     */
    String mBindInfoDeviceId;
    String mBindInfoIp;
    int mBindInfoPort;

    /**
     * Top-level device: delegates with no main device, so mMainDevice stays null and
     * refreshNetType will manage the net type.
     */
    protected uSDKDevice(Device device)
    {
        this(null, device);
    }

    /**
     * Order matters: the flags, attribute cache, status and both AlarmListeners must exist before
     * pushControlDevice. The push can run electControlDevice, setControlDevice and
     * refreshConnection, which read mIsCare and mNeedProperty and attach the listeners.
     */
    protected uSDKDevice(uSDKDevice mainDevice, Device device)
    {
        super();
        mNeedProperty = new AtomicBoolean(false);
        mIsCare = new AtomicBoolean(false);
        mDeviceInfoMonitor = new DeviceInfoMonitor();
        mAttrMap = new ConcurrentHashMap<String, DeviceAttribute>();
        // Every instance starts unconnected, so the first differing status from a real device
        // produces a notification.
        mDeviceStatus = DeviceStatus2.STATUS_UNCONNECT;

        /*
         * 初始化所有设备监听
         */
        initControlDeviceListener();

        // Default protocol until setProtocolType changes it; a change there triggers a new
        // election.
        mProtocolType = ProtocolType.DEV_PROT_STD;

        // Files the device into its per-type field, then either elects a control device (main
        // device) or adopts it directly (sub-device).
        pushControlDevice(device);
        // This is the setUplusId override below, so the id also reaches each real device. It
        // dereferences mControlDevice, so the push above must have left a control device in place.
        setUplusId(mControlDevice.getUplusId());
        setDeviceId(mControlDevice.getDeviceId());

        /*
         * 如果是子设备，要赋予主设备
         */
        if (mainDevice != null)
        {
            // Kept only for sub-devices; refreshNetType returns early when it is set, leaving the
            // net type to refreshSubDeviceMap.
            this.mMainDevice = mainDevice;
        }
        // Runs last because refreshBaseInfoMap reads mControlDevice's id, which exists only after
        // the push.
        init();
    }
    /**
     * Minimal instance with no control device or real devices. authToDeviceInvalid's
     * no-control-device branch is the path that uses the stored id.
     */
    public uSDKDevice(String id){
        super(id,null,false);
        mAuthInvalidDeviceId =id;
    }
    /**
     * Stores bind-info target values only; no control device, listeners or maps are created.
     */
    public uSDKDevice(String deviceId, String ip, int port){
        mBindInfoDeviceId = deviceId;
        mBindInfoIp = ip;
        mBindInfoPort = port;
    }

    /**
     * Placeholder built through the base class alone; none of the fields set up by the
     * Device-based constructor are initialised here.
     */
    private uSDKDevice(String deviceId, String uplusId, boolean online)
    {
        super(deviceId, uplusId, online);
    }

    /**
     * Factory for a device known only remotely; only the online flag of status reaches the new
     * instance.
     */
    @ApiVisibility
    public static uSDKDevice newRemoteDeviceInstance(String deviceId, String uplusId, uSDKDeviceStatusConst status,
                                                     String ip, String port)
    {
        return new uSDKDevice(deviceId, uplusId, status.isOnline());
    }

    /**
     * 连接所需达到的最高状态
     */
    protected DeviceStatus2 getHighestStatus()
    {
        // READY when the app asked for properties through connectNeedProperties, CONNECTED
        // otherwise. The control listener calls refreshConnection when an incoming status equals
        // this value.
        if (mNeedProperty.get())
        {
            return DeviceStatus2.STATUS_READY;
        }
        else
        {
            return DeviceStatus2.STATUS_CONNECTED;
        }
    }

    /**
     * Maps raw statuses to what the app sees. A cared device reports UNCONNECT as OFFLINE, and an
     * uncared one reports OFFLINE as UNCONNECT. For example, after disconnect clears care, an
     * OFFLINE from the control device is shown as UNCONNECT; other statuses pass through
     * unchanged.
     */
    private DeviceStatus2 careIntoStatus(DeviceStatus2 _status)
    {
        DeviceStatus2 status = _status;
        if (mIsCare.get())
        {
            if (status == DeviceStatus2.STATUS_UNCONNECT)
            {
                status = DeviceStatus2.STATUS_OFFLINE;
            }
        }
        else
        {
            if (status == DeviceStatus2.STATUS_OFFLINE)
            {
                status = DeviceStatus2.STATUS_UNCONNECT;
            }
        }

        return status;
    }

    /**
     * mBaseInfoMap is only created when absent, so a later init keeps existing entries and
     * refreshBaseInfo only adds or overwrites them.
     */
    private void init()
    {
        clearOfflineReason();
        if (mBaseInfoMap == null)
        {
            mBaseInfoMap = new ConcurrentHashMap<String, String>();
        }
        refreshBaseInfoMap();
        registerSystemListener();
    }

    /**
     * Chooses which real device controls this one. Cared devices with a pending offline reason
     * keep every link instead of re-electing. Otherwise connections are refreshed, the real
     * devices are ranked, and the first becomes control. If none remain, a cared device keeps its
     * old control link and an uncared one is destroyed and reported removed.
     */
    private void electControlDevice()
    {
        // Covers a cared device with a recorded offline reason: re-electing now could switch away
        // from the device that just went offline locally.
        if (isSpecialLocalOfflineCase())
        {
            /*
             * 本地离线且设备被关注时，保持所有连接
             */
            Logger.debug("electControlDevice<%s> local offline reason = %d", getDeviceId(), getOffLineReason());
            keepConnectionAll();
            return;
        }
        // Connections are refreshed before ranking, so the manager sees each real device after
        // subscribe or connect requests are issued.
        refreshConnection();
        // sortByPriority receives the list in cloud, local, third order and returns them ranked;
        // only element 0 is used.
        ArrayList<Device> _result = uSDKDeviceManager.getSingleInstance().getLocalManager().sortByPriority(this, getRealDeviceList());
        if (CollectionUtils.isEmpty(_result))
        {
            if (mIsCare.get())
            {
                keepConnection(mControlDevice);
            }
            else
            {
                // destroy releases the control device and unregisters the system listener;
                // notifyDel then tells the app the device was removed.
                destroy();
                notifyDel();
            }
        }
        else
        {
            setControlDevice(_result.get(0));
        }
    }

    /**
     * 是否处于本地离线的特殊情况
     */
    private boolean isSpecialLocalOfflineCase()
    {
        // All three must hold: a control device exists, getOffLineReason is non-zero (zero means
        // none), and the app cares about the device.
        return mControlDevice != null && getOffLineReason() != 0 && mIsCare.get();
    }

    /**
     * 如果设备进入过停止搜索产生的offline状态
     * 此时设备被关注 被停止搜索的离线原因会被清除
     */
    private void clearStopSearchOfflineReason()
    {
        // 65537: 停止搜索产生的离线原因
        if (getOffLineReason() == 65537)
        {
            // Resetting to 0 makes isSpecialLocalOfflineCase false again, so the next election
            // proceeds normally.
            clearOfflineReason();
        }

    }

    /**
     * 是否构建本地设备核心,产生可能的合并情况
     */
    private void makeLocalDevice(DeviceConfig config)
    {
        // A null config means local discovery no longer reports the device, and checkDelLocal
        // decides whether to drop it.
        if (config == null)
        {
            checkDelLocal();
            return;
        }

        // doMergeCase returns false only when mLocalDevice is null, so an existing local device is
        // updated in place and is never overwritten below.
        if (doMergeCase(mLocalDevice, config))
        {
            Logger.debug("makeLocalDevice<%s> device del merge situation", getDeviceId());
            return;
        }

        // Built from the discovered ip, port, token and protocol; security version, type and busy
        // flag are applied before any connection attempt.
        mLocalDevice = new LocalDevice(SessionInfo.getInstance().getAppContext(), getDeviceId(), getUplusId(), config.ip, config.port,
                config.token, config.protocol);
        mLocalDevice.setSecurityVersion(config.securityVersion);
        mLocalDevice.setDeviceType(config.deviceType);
        mLocalDevice.setBusy(config.busy);
        // Attaches listeners to all real devices; the new local device gets the grab listener
        // unless it is already the control device's class.
        setControlDeviceListener();
        // A freshly discovered local device means any earlier offline reason, including the
        // stop-search one, no longer applies.
        clearOfflineReason();

    }

    /**
     * 是否删除局域网设备
     */
    private boolean checkDelLocal()
    {
        // Returns true only when the local device was actually dropped; the drop also triggers a
        // new election.
        if (mLocalDevice == null)
        {
            return false;
        }
        // Must be computed before clearStopSearchOfflineReason, which resets the very reason
        // needCatchStopSearch inspects.
        boolean needCatchStopSearch = needCatchStopSearch();
        clearStopSearchOfflineReason();
        // Drop candidates: local is offline or unconnected, the stop-search case applies, or the
        // app does not care about the device.
        if (mLocalDevice.getStatus() == DeviceStatus2.STATUS_OFFLINE || needCatchStopSearch || mLocalDevice.getStatus() == DeviceStatus2.STATUS_UNCONNECT
                || !mIsCare.get())
        {
            // Discovery still lists the device, so the local device is kept even if the conditions
            // above hold.
            if (SearchManager.getInstance().findDevice(getDeviceId()) != null)
            {
                return false;
            }
            Logger.debug("makeLocalDevice <%s> to null", getDeviceId());
            // A local device that is not the current net type is released here. If it is the
            // control device, the re-election below releases it instead: isDeadControlDevice finds
            // no LocalDevice left once mLocalDevice is null.
            if (getNetType() != uSDKDeviceNetTypeConst.NET_LOCAL)
            {
                mLocalDevice.release();
            }
            mLocalDevice = null;
            electControlDevice();
            return true;
        }
        return false;
    }

    /**
     * 是否捕获了停止搜索产生的offline原因
     */
    private boolean needCatchStopSearch()
    {
        // 65537: 停止搜索产生的离线原因
        if (getOffLineReason() == 65537)
        {
            Logger.debug("have been catch the stop search offline reason");
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            // Foreground with the screen on counts as caught. Otherwise the result depends on
            // whether the manager is told to keep local devices online: false when it keeps them,
            // true when it does not.
            if (activityTracker.isForeground())
            {
                if (ScreenStateReceiver.getInstance().isScreenOn())
                {
                    return true;
                }
            }
            return !uSDKDeviceManager.getSingleInstance().isKeepLocalOnline();
        }
        else
        {
            return false;
        }
    }

    /**
     * 是否构建云端设备核心,产生可能的合并情况
     */
    private void makeCloudDevice(DeviceConfig config)
    {
        // A null config drops the cloud device. It is released here only when the cloud device is
        // not what the net type reflects; when it is the control device, it is left for
        // setControlDevice to release after re-election.
        if (config == null)
        {
            Logger.debug("makeCloudDevice<%s> to null", getDeviceId());
            if (mCloudDevice != null)
            {
                if (getNetType() != uSDKDeviceNetTypeConst.NET_REMOTE)
                {
                    mCloudDevice.release();
                }
                mCloudDevice = null;
            }
            return;
        }
        // An existing cloud device only has its uplusId and softwareType merged.
        if (doMergeCase(mCloudDevice, config))
        {
            Logger.debug("makeCloudDevice<%s> device del merge situation", getDeviceId());
            return;
        }
        // Cloud devices are created through the current cloud connection; without one, nothing is
        // built and the config is ignored.
        CloudConnection cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudUser == null)
        {
            Logger.error("updateControlDevice create cloud device with null user");
            return;
        }
        // The cloud connection creates the device for this id and uplusId.
        mCloudDevice = cloudUser.addDevice(getDeviceId(), getUplusId());
        // An empty softwareType in the config leaves the cloud device's own value untouched.
        if (!TextUtils.isEmpty(config.softwareType)){
            mCloudDevice.setSoftwareType(config.softwareType);
        }
        setControlDeviceListener();
    }

    /**
     * 是否构建面壁者设备核心,产生可能的合并情况
     */
    private void makeNoumenonDevice(DeviceConfig config)
    {
        // Same drop rule as the cloud path: release unless this type is the current net type, then
        // clear the field.
        if (config == null)
        {
            Logger.debug("makeNoumenonDevice<%s> to null", getDeviceId());
            if (mNoumenonDevice != null)
            {
                if (getNetType() != uSDKDeviceNetTypeConst.NET_NOUMENON)
                {
                    mNoumenonDevice.release();
                }
                mNoumenonDevice = null;
            }
            return;
        }
        if (doMergeCase(mNoumenonDevice, config))
        {
            Logger.debug("makeNoumenonDevice<%s> device del merge situation", getDeviceId());
            return;
        }
        // Only id, uplusId and device type are needed to build this kind of real device.
        mNoumenonDevice = new NoumenonDevice(SessionInfo.getInstance().getAppContext(), getDeviceId(), getUplusId());
        mNoumenonDevice.setDeviceType(config.deviceType);
    }

    /**
     * 核心设备是否切换
     */
    private void setControlDevice(Device controlDevice)
    {
        // Switches control to another real device and brings listeners, net type, sub-devices and
        // app notifications into line. A null argument or the same device is a no-op.
        if (controlDevice == null)
        {
            Logger.error("setControlDevice<%s> with a null object!! ", getDeviceId());
            return;
        }
        if (mControlDevice != null && mControlDevice.equals(controlDevice))
        {
            Logger.debug("setControlDevice<%s> device no change so return", getDeviceId());
            return;
        }

        /*
         * 如果需要更新，在下面会刷新
         */
        ArrayList<uSDKDevice> subDevicesBackup = this.getSubDeviceList();
        // The old alarms are kept so needAlarmNotify can spot an empty-to-non-empty change across
        // the switch.
        ArrayList<DeviceAlarm> oldAlarm = null;
        Device tempDevice = mControlDevice;
        // The swap happens before listener and net-type refresh, because those read
        // mControlDevice.
        mControlDevice = controlDevice;
        if (tempDevice != null)
        {
            // The old device is released only when the control class changes and no real device of
            // the old class remains. A switch between equal classes keeps it.
            if (!tempDevice.getClass().equals(mControlDevice.getClass()))
            {
                if (isDeadControlDevice(tempDevice))
                {
                    tempDevice.release();
                }
            }
            oldAlarm = tempDevice.getAlarms();
        }
        Logger.debug("setControlDevice<%s> success", getDeviceId());
        // A new control device starts with no offline reason, so isSpecialLocalOfflineCase stops
        // holding.
        clearOfflineReason();

        refreshConnection();
        setControlDeviceListener();
        // Net type must be refreshed before refreshSubDeviceMap and notifyDeviceChange, because
        // getSubDeviceList picks its map by net type.
        refreshNetType();
        /*
         * 子设备暂时不处理基础信息
         */
        if (tempDevice != null)
        {
            // Base info is reported only on a real switch, not on the first assignment during
            // construction.
            notifyBaseInfoChange();

        }
        refreshSubDeviceMap();
        // Compares the new control device's status, sub-devices, alarms and attributes with the
        // cached ones and dispatches any differences.
        if (notifyDeviceChange(mControlDevice, subDevicesBackup, oldAlarm))
        {
            Logger.debug("setControlDevice<%s> notifyDeviceChange ok", getDeviceId());
        }
        List<Device> _result = getRealDeviceList();
        // The discovery monitor is registered only when exactly one real device exists.
        if (!CollectionUtils.isEmpty(_result) && _result.size() == 1)
        {
            mDeviceInfoMonitor.register();
        }
    }

    /**
     * Sub-devices bypass election: their single Device becomes control directly, its status is
     * copied without notification, and only the control listener is attached.
     */
    private void pushControlDevice(Device controlDevice)
    {
        distributeControlDevice(controlDevice);
        // Main devices, and a null argument, go through electControlDevice, which ranks every real
        // device held.
        if (controlDevice == null || !controlDevice.isSubDevice())
        {
            electControlDevice();
        }
        else
        {
            if (mControlDevice != null)
            {
                if (mControlDevice.equals(controlDevice))
                {
                    return;
                }
            }
            mControlDevice = controlDevice;
            mDeviceStatus = mControlDevice.getStatus();
            mControlDevice.setListener(mControlDeviceListener);
            refreshNetType();
        }
    }

    /**
     * 设备已存在时合并配置信息
     */
    private boolean doMergeCase(Device device, DeviceConfig config)
    {
        // Returns false only for a null device, letting the caller build a new one. Otherwise it
        // updates uplusId, and for local devices token and protocol, from the config, fills
        // softwareType if it was empty, and returns true.
        if (device == null)
        {
            return false;
        }

        // A null config.uplusId with a non-null device id still counts as different and is
        // applied.
        if (device.getUplusId() != null)
        {
            if (!device.getUplusId().equals(config.uplusId))
            {
                setUplusId(config.uplusId);
            }
        }
        else if (config.uplusId != null)
        {
            setUplusId(config.uplusId);
        }

        if (device instanceof LocalDevice)
        {
            if (((LocalDevice) device).getToken() != null)
            {
                // The value returned by getToken() is compared with config.token. A
                // difference goes through setToken, which reinitializes the local device and
                // refreshes connections.
                if (!((LocalDevice) device).getToken().equals(config.token))
                {
                    setToken(config.token);
                }
            }
            else if (config.token != null)
            {
                setToken(config.token);
            }

            if (((LocalDevice) device).getProtocol() != null)
            {
                // Enum constants are compared by reference, so any different ProtocolType triggers
                // setDevProtocolType.
                if (((LocalDevice) device).getProtocol() != config.protocol)
                {
                    setDevProtocolType(config.protocol);
                }
            }
            else if (config.protocol != null)
            {
                setDevProtocolType(config.protocol);
            }
        }
        // softwareType is only filled in, never replaced, once the device has one.
        if (TextUtils.isEmpty(device.getSoftwareType())&&!TextUtils.isEmpty(config.softwareType)){
            Logger.debug("device <%s> softwareType <%s>", device.getDeviceId(), config.softwareType);
            device.setSoftwareType(config.softwareType);
        }
        return true;
    }

    /**
     * @return 当前设备对应的所有真实设备
     */
    private ArrayList<Device> getRealDeviceList()
    {
        // Nulls are never added, so callers can treat a non-empty list as having at least one
        // usable real device.
        ArrayList<Device> list = new ArrayList<Device>();
        if (mCloudDevice != null)
        {
            list.add(mCloudDevice);
        }
        if (mLocalDevice != null)
        {
            list.add(mLocalDevice);
        }
        if (mNoumenonDevice != null)
        {
            list.add(mNoumenonDevice);
        }
        return list;
    }

    /**
     * 创建设备当前的监听 如果设备为主设备的话 应该把监听分别设置到所有真实设备
     */
    private void initControlDeviceListener()
    {
        // The grab listener serves real devices that are not in control. It only reacts to status,
        // to decide whether a re-election or local drop is needed, and to sub-device lists.
        mGrabControlListener = new AlarmListener()
        {

            @Override
            public void onStatusChanged(DeviceStatus2 status, int errorNo)
            {
                // Sub-devices have no alternatives to elect, so these status changes are ignored.
                if (isSubDevice())
                {
                    return;
                }

                // A standby device becoming connected or ready may now outrank the current control
                // device, so the election is run again.
                if (status == DeviceStatus2.STATUS_CONNECTED || status == DeviceStatus2.STATUS_READY)
                {
                    electControlDevice();
                }
                // An offline standby local device may be dropped, and the remaining devices have
                // their connections refreshed.
                if (status == DeviceStatus2.STATUS_OFFLINE)
                {
                    checkDelLocal();
                    refreshConnection();
                }
            }

            // Attributes and alarms from non-control devices are ignored, so only the control
            // device's data reaches the app.
            @Override
            public void onAttributesChanged(HashMap<String, DeviceAttribute> attributes)
            {
            }

            @Override
            public void onAlarmsChanged(List<DeviceAlarm> alarms)
            {
            }

            @Override
            public void onSubDevicesChanged(List<Device> subDevices)
            {
                // Sub-device maps are refreshed, but unlike the control listener no sub-device
                // list event is sent.
                refreshSubDeviceMap();
            }

        };
        // Receives events from the current control device and is the main source of status,
        // attribute, alarm and sub-device notifications for the app.
        mControlDeviceListener = new AlarmListener()
        {

            @Override
            public void onStatusChanged(DeviceStatus2 status, int errorNo)
            {
                // A sub-device's only real device is its control device, so statuses are forwarded
                // as-is, subject to care mapping.
                if (isSubDevice())
                {
                    notifyStatusChange(status, errorNo);
                    return;
                }
                if (status == DeviceStatus2.STATUS_READY)
                {
                    // On READY, the current attributes are diffed against the cache so the app
                    // receives the full set after reconnect.
                    notifyAttributeChange(mControlDevice.getAttributes());
                }
                else if (status == DeviceStatus2.STATUS_OFFLINE)
                {
                    // Clearing the cache on OFFLINE makes every attribute count as new in
                    // mergeInAttrMap after the next READY.
                    mAttrMap.clear();
                }
                // Losing the connection may mean the local device should be dropped and a
                // different real device elected.
                if (status == DeviceStatus2.STATUS_UNCONNECT || status == DeviceStatus2.STATUS_OFFLINE
                        || status == DeviceStatus2.STATUS_CONNECTING)
                {
                    checkDelLocal();
                    electControlDevice();
                }
                if (status == getHighestStatus())
                {
                    refreshConnection();
                }
                if (status == DeviceStatus2.STATUS_OFFLINE)
                {
                    refreshConnection();
                }
                // The status is read again because the election above may have switched
                // mControlDevice; notifyStatusChange still applies care mapping and its own
                // duplicate check.
                DeviceStatus2 nowStatus = mControlDevice.getStatus();
                if (mDeviceStatus != nowStatus)
                {
                    notifyStatusChange(nowStatus, errorNo);
                }
            }

            @Override
            public void onAttributesChanged(HashMap<String, DeviceAttribute> attributes)
            {
                notifyAttributeChange(attributes);
            }

            @Override
            public void onAlarmsChanged(List<DeviceAlarm> alarms)
            {
                notifyAlarmChange(alarms);
            }

            @Override
            public void onSubDevicesChanged(List<Device> subDevices)
            {
                refreshSubDeviceMap();
                // The list sent is the one for the current net type and may be null if that map
                // was never created.
                EventDispatcher.getInstance().notifySubDevListChange(uSDKDevice.this, getSubDeviceList());
            }
        };
    }

    /**
     * 为真实设备设置监听，主控设备使用主控监听
     */
    private void setControlDeviceListener()
    {
        // Control gets the control listener. Each other real device gets the grab listener. Since
        // each class is held at most once, the class check skips only the control device itself.
        if (mControlDevice == null)
        {
            Logger.error("<%s>no mControlDevice to set listener", getDeviceId());
            return;
        }
        for (Device device : getRealDeviceList())
        {
            if (device == null)
            {
                continue;
            }
            if (device.getClass().equals(mControlDevice.getClass()))
            {
                continue;
            }

            device.setListener(mGrabControlListener);

        }
        mControlDevice.setListener(mControlDeviceListener);
    }

    /**
     * 主设备真实对应设备刷新连接
     */
    private void refreshConnection()
    {
        // Uses the manager's verdict on which real devices may stay connected. Allowed,
        // uninitialised and cared: subscribe with the need-property flag. Allowed, initialised but
        // uncared: call connect with the disconnect callback. Not allowed and initialised: the
        // same. Other combinations are left alone.
        ArrayList<Device> realDevices = getRealDeviceList();
        if (CollectionUtils.isEmpty(realDevices))
        {
            return;
        }

        ArrayList<Device> availbleList = uSDKDeviceManager.getSingleInstance().getLocalManager().needConnect(this, realDevices,
                mControlDevice);

        // A null answer from needConnect is treated as an empty list, so every initialised device
        // goes through the disconnect path.
        if (availbleList == null)
        {
            availbleList = new ArrayList<Device>();
        }

        // Both callbacks only log; failures do not trigger retries or re-election.
        ErrorCallback connectCallback = new ErrorCallback()
        {

            @Override
            public void onResult(ErrorConst ec)
            {
                if (ec != ErrorConst.RET_USDK_OK)
                {
                    Logger.error("refreshConnection<%s> self connect control device fail !! error id " + ec.getErrorId(), getDeviceId());
                }
                else
                {
                    Logger.debug("refreshConnection<%s> self connect control device success", getDeviceId());
                }
            }
        };
        ErrorCallback disconnectCallback = new ErrorCallback()
        {

            @Override
            public void onResult(ErrorConst ec)
            {
                if (ec != ErrorConst.RET_USDK_OK)
                {
                    Logger.error("refreshConnection<%s> self disconnect control device fail !! error id " + ec.getErrorId(), getDeviceId());
                }
                else
                {
                    Logger.debug("refreshConnection<%s> self disconnect control device success", getDeviceId());
                }
            }
        };
        for (Device device : realDevices)
        {
            if (availbleList.contains(device))
            {
                if (!device.isInitialized() && mIsCare.get())
                {
                    device.setSubscribed(mNeedProperty.get(), connectCallback);
                }
                else if (device.isInitialized() && !mIsCare.get())
                {
                    device.connect(disconnectCallback);
                }

            }
            else
            {
                if (device.isInitialized())
                {
                    device.connect(disconnectCallback);
                }
            }
        }

    }

    /**
     * 刷新设备部分基本信息Map
     */
    private void refreshBaseInfoMap()
    {

        // Requires a control device. The five keys written here are the ones the getEProtocolVer
        // and getSmartLink*Version getters read, and SoftwareType is stored alongside them.
        SearchedDevice device = SearchManager.getInstance().findDevice(mControlDevice.getDeviceId());
        if (device != null)
        {
            refreshBaseInfo("smartLinkSoftwareVersion", device.getSoftwareVersion());
            refreshBaseInfo("smartLinkHardwareVersion", device.getHardwareVersion());
            refreshBaseInfo("smartLinkDevfileVersion", device.getDevfileVersion());
            refreshBaseInfo("SoftwareType", device.getSoftwareType());
            refreshBaseInfo("eProtocolVersion", device.getProtocolVersion());
        }

    }

    /**
     * 刷新一条基本信息，key或info为空时忽略
     *
     * @param key
     * @param info
     */
    void refreshBaseInfo(String key, String info)
    {
        // Empty values are ignored, so a field that discovery stops reporting keeps its previous
        // value instead of being cleared.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(info))
        {
            return;
        }
        mBaseInfoMap.put(key, info);
    }

    /**
     * 当设备需要被删除时
     */
    protected void destroy()
    {
        // Releases the control device, informs the delete listener with this id, and stops
        // listening for system network changes.
        if (mControlDevice != null)
        {
            mControlDevice.release();
        }
        else
        {
            Logger.error("destroy uSDKDevice with null mControlDevice!!!");
        }

        if(mDeviceDelListener != null){
            mDeviceDelListener.onDeviceDel(getDeviceId());
        }
        unRegisterSystemListener();
    }

    /**
     * 有关注即长连
     */
    private void setCare(boolean isCare)
    {
        // Care is never set on sub-devices, so their mIsCare stays false and careIntoStatus treats
        // them as uncared.
        if (isSubDevice())
        {
            return;
        }
        mIsCare.set(isCare);
    }

    /**
     * 检查设备是否已无任何同类型的真实设备
     */
    private boolean isDeadControlDevice(Device device)
    {
        // Returns true when no real device of the same class as the given one remains. Example:
        // after checkDelLocal nulls mLocalDevice, an old LocalDevice control is dead and
        // setControlDevice releases it.
        if (device == null)
        {
            Logger.info("try to check is dead to a null abs device");
            return false;
        }
        boolean result = true;

        for (Device d : getRealDeviceList())
        {
            if (d == null)
            {
                continue;
            }
            if (d.getClass().equals(device.getClass()))
            {
                result = false;
            }
        }
        if (result)
        {
            Logger.info("device<%s> is dead device type %s", getDeviceId(), device.getClass());
        }
        return result;
    }

    /**
     * Cloud availability can change the ranking, so main devices run a new election; sub-devices
     * ignore this.
     */
    protected void onCloudStateChange()
    {
        if (isSubDevice())
        {
            return;
        }
        electControlDevice();
    }

    /**
     * 按设备类型分配真实设备
     *
     * @param coreDevice
     */
    private void distributeControlDevice(Device coreDevice)
    {
        // Adopts the device's id and files it by class; a class outside the three known ones only
        // updates the id.
        if (coreDevice == null)
        {
            Logger.error("distribute a null control device");
            return;
        }
        setDeviceId(coreDevice.getDeviceId());
        if (coreDevice instanceof LocalDevice)
        {
            mLocalDevice = (LocalDevice) coreDevice;
        }
        else if (coreDevice instanceof CloudDevice2)
        {
            mCloudDevice = (CloudDevice2) coreDevice;
        }
        else if (coreDevice instanceof NoumenonDevice)
        {
            mNoumenonDevice = (NoumenonDevice) coreDevice;
        }
    }

    /**
     * The token is cleared first, which also resets the local device's token and refreshes
     * connections. A cared local device with a non-zero security version then gets a connect call
     * whose callback only logs.
     */
    protected void lostUser()
    {
        setToken(null);
        if (mLocalDevice == null)
        {
            return;
        }
        if (!mIsCare.get())
        {
            return;
        }
        if (mLocalDevice.getSecurityVersion() == 0)
        {
            return;
        }
        mLocalDevice.connect(new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                // 本地设备已被置空
                if (mLocalDevice == null)
                {
                    return;
                }
                Logger.debug("Device<%s>lostUser so self disconnect control device ret = " + ec, getDeviceId());
            }
        });

    }

    /**
     * The token is pushed into the local device before refreshConnection, so any new subscription
     * uses it. mToken is stored even when no local device exists and is later sent by
     * getDeviceNetQuality.
     */
    protected void setToken(String token)
    {
        if (mLocalDevice != null)
        {
            mLocalDevice.setToken(token);
            refreshConnection();
        }

        mToken = token;
    }

    /**
     * Keeps the base record and every existing real device on the same uplusId, so a later control
     * switch does not surface an old id.
     */
    @Override
    protected void setUplusId(String uplusId)
    {
        super.setUplusId(uplusId);
        if (mLocalDevice != null)
        {
            mLocalDevice.setUplusId(uplusId);
        }
        if (mCloudDevice != null)
        {
            mCloudDevice.setUplusId(uplusId);
        }
        if (mNoumenonDevice != null)
        {
            mNoumenonDevice.setUplusId(uplusId);
        }
    }

    /**
     * Requires a control device; there is no null check.
     */
    public int getMiddleType()
    {
        return mControlDevice.getMiddleType();
    }
    
    /**
     * 获取设备当前属性
     *
     * @return
     */
    public HashMap<String, uSDKDeviceAttribute> getAttributeMap()
    {
        // The cache is copied first so concurrent updates from listener callbacks cannot change
        // the map while its values are converted.
        HashMap<String, DeviceAttribute> tempMaps = new HashMap<String, DeviceAttribute>(mAttrMap);
        HashMap<String, uSDKDeviceAttribute> uSdKAttrMap = CollectionUtils.mapValues(tempMaps,
                new Converter<DeviceAttribute, uSDKDeviceAttribute>()
                {
                    @Override
                    public uSDKDeviceAttribute convert(DeviceAttribute t)
                    {
                        return new uSDKDeviceAttribute(t);
                    }
                });

        return uSdKAttrMap;
    }

    public ArrayList<uSDKDeviceAlarm> getAlarmList()
    {
        // Returns null, not an empty list, when there is no control device; otherwise the control
        // device's alarms are copied and wrapped.
        if (mControlDevice == null)
        {
            return null;
        }
        ArrayList<DeviceAlarm> alarmList = new ArrayList<DeviceAlarm>(mControlDevice.getAlarms());
        ArrayList<uSDKDeviceAlarm> uSdkAlarmList = CollectionUtils.map(alarmList, new Converter<DeviceAlarm, uSDKDeviceAlarm>()
        {
            @Override
            public uSDKDeviceAlarm convert(DeviceAlarm t)
            {
                return new uSDKDeviceAlarm(t);
            }
        });
        return uSdkAlarmList;
    }

    /**
     * 获取设备当前状态
     *
     * @return
     */
    public uSDKDeviceStatusConst getStatus()
    {
        if (mControlDevice == null)
        {
            return null;
        }
        // Reports the cached, care-mapped status, not the control device's live status, and maps
        // it by enum name.
        return uSDKDeviceStatusConst.getInstance(mDeviceStatus.name());
    }

    /**
     * 通知设备基本信息变化
     */
    private void notifyBaseInfoChange()
    {
        // The base-info event always carries a one-element list holding this device.
        ArrayList<uSDKDevice> list = new ArrayList<uSDKDevice>(1);
        list.add(uSDKDevice.this);
        EventDispatcher.getInstance().notifyDeviceBaseInfoChange(list);
    }

    /**
     * 通知设备被删除
     */
    private void notifyDel()
    {
        ArrayList<uSDKDevice> list = new ArrayList<uSDKDevice>(1);
        list.add(this);
        EventDispatcher.getInstance().notifyDevicesRemove(list);
    }

    /**
     * 把属性合并到缓存，发生变化的属性放入notifyList
     *
     * @param notifyList
     * @return 是否有属性变化
     */
    private boolean mergeInAttrMap(List<DeviceAttribute> attList, HashMap<String, DeviceAttribute> notifyList)
    {
        // Merges incoming attributes into the cache and collects changes in notifyList. Example:
        // cache {temp=20}, input [temp=20, mode=cool] gives temp skipped, mode added, notifyList
        // {mode=cool}, returning true. Entries with a null object or name are skipped. New entries
        // are stored as copies, while existing ones are updated in place.
        if (attList == null || notifyList == null)
        {
            return false;
        }
        for (DeviceAttribute att : attList)
        {
            if (att == null)
            {
                continue;
            }
            String name = att.getName();
            if (name == null)
            {
                continue;
            }
            DeviceAttribute currentAtt = mAttrMap.get(name);
            if (currentAtt == null)
            {
                mAttrMap.put(name, new DeviceAttribute(att.getName(), att.getValue()));
                notifyList.put(name, new DeviceAttribute(att.getName(), att.getValue()));
            }
            else
            {
                String oldValue = currentAtt.getValue();
                if (oldValue.equals(att.getValue()))
                {
                    continue;
                }
                currentAtt.setValue(att.getValue());
                notifyList.put(name, new DeviceAttribute(att.getName(), att.getValue()));
            }
        }
        // Callers pass a fresh map, so a non-empty notifyList means at least one attribute changed
        // in this call.
        if (!notifyList.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * 旧报警为空而新报警不为空时需要通知
     */
    private boolean needAlarmNotify(List<DeviceAlarm> oldAlarm, List<DeviceAlarm> newAlarm)
    {
        // Only an empty-to-non-empty change counts. A switch from one non-empty alarm list to
        // another is not reported through this check.
        if (CollectionUtils.isEmpty(oldAlarm) && !CollectionUtils.isEmpty(newAlarm))
        {
            return true;
        }
        return false;
    }

    /**
     * 保持连接
     *
     * @param device
     */
    private void keepConnection(Device device)
    {
        // Only initialised devices are touched; each gets a connect call whose callback just logs
        // the result.
        if (device == null)
        {
            return;
        }
        if (!device.isInitialized())
        {
            return;
        }
        device.connect(new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                String log = String.format("self disConnect keepConnection device<%s> return %d", getDeviceId(), ec.getErrorId());
                if (ec != ErrorConst.RET_USDK_OK)
                {
                    Logger.error(log);
                }
                else
                {
                    Logger.debug(log);
                }
            }
        });
    }

    /**
     * 长连所有设备
     */
    private void keepConnectionAll()
    {
        // Calls connect on every real device and then on the control device, so nothing is dropped
        // while a cared device sits in a local offline state.
        for (Device device : getRealDeviceList())
        {
            keepConnection(device);
        }
        keepConnection(mControlDevice);
    }

    /**
     * 设备属性以及操作警告等通用通知
     *
     * @param subDevicesBackup
     */
    private boolean notifyDeviceChange(Device device, ArrayList<uSDKDevice> subDevicesBackup, ArrayList<DeviceAlarm> oldAlarm)
    {
        // Compares the new control device against cached state and dispatches what differs: status
        // (posted to the main queue), sub-device list, alarms and attributes. It returns true if
        // any event was sent.
        if (device == null)
        {
            return false;
        }

        boolean notifyResult = false;

        final DeviceStatus2 status = device.getStatus();
        // The raw device status is compared here; notifyStatusChange applies care mapping and may
        // still find nothing changed.
        if (mDeviceStatus != status)
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyStatusChange(status, 0);
                    Logger.debug("notifyDeviceChange<%s> status change", getDeviceId());
                }
            });

            notifyResult = true;
        }

        ArrayList<uSDKDevice> currentSubDevices = getSubDeviceList();
        // Reduces to: current list non-empty or backup non-empty. With two sub-devices before and
        // none now, the event fires so the app sees the list empty out; with none before and none
        // now, nothing is sent.
        if (!CollectionUtils.isEmpty(currentSubDevices) || (CollectionUtils.isEmpty(currentSubDevices) && !CollectionUtils.isEmpty(subDevicesBackup)))
        {
            EventDispatcher.getInstance().notifySubDevListChange(this, getSubDeviceList());
            Logger.debug("notifyDeviceChange<%s> subDevList change", getDeviceId());
            notifyResult = true;
        }

        if (needAlarmNotify(oldAlarm, device.getAlarms()))
        {
            notifyAlarmChange(device.getAlarms());
            Logger.debug("notifyDeviceChange<%s> alarm change", getDeviceId());
            notifyResult = true;
        }

        // With an empty cache, for example after an OFFLINE, every attribute of the new control
        // device counts as changed.
        if (notifyAttributeChange(device.getAttributes()))
        {
            Logger.debug("notifyDeviceChange<%s> attr change", getDeviceId());
            notifyResult = true;
        }
        return notifyResult;
    }

    /**
     * 清除离线原因
     */
    private void clearOfflineReason()
    {
        setOffLineReason(0);
    }

    /**
     * 刷新各网络类型的子设备集合
     */
    private void refreshSubDeviceMap()
    {
        // Each map is created lazily, only when its real device reports a non-null sub-device
        // list. Entries are added or updated here but never removed.
        if (mCloudDevice != null)
        {

            ArrayList<Device> subs = mCloudDevice.getSubDevices();

            if (subs != null)
            {
                if (mSubDevMapCloud == null)
                {
                    mSubDevMapCloud = new ConcurrentHashMap<String, uSDKDevice>();
                }
                refreshSubDeviceMap(subs, mSubDevMapCloud, uSDKDeviceNetTypeConst.NET_REMOTE);

            }
        }
        if (mLocalDevice != null)
        {
            ArrayList<Device> subs = mLocalDevice.getSubDevices();
            if (subs != null)
            {
                if (mSubDevMapLocal == null)
                {
                    mSubDevMapLocal = new ConcurrentHashMap<String, uSDKDevice>();
                }
                refreshSubDeviceMap(subs, mSubDevMapLocal, uSDKDeviceNetTypeConst.NET_LOCAL);
            }

        }
        if (mNoumenonDevice != null)
        {
            ArrayList<Device> subs = mNoumenonDevice.getSubDevices();
            if (subs != null)
            {
                if (mSubDevMapNoumenon == null)
                {
                    mSubDevMapNoumenon = new ConcurrentHashMap<String, uSDKDevice>();
                }
                refreshSubDeviceMap(subs, mSubDevMapNoumenon, uSDKDeviceNetTypeConst.NET_NOUMENON);
            }
        }
    }

    /**
     * 根据Device形式更新subDevMap
     *
     * @param subs
     * @param subDevMap
     */
    private void refreshSubDeviceMap(ArrayList<Device> subs, ConcurrentHashMap<String, uSDKDevice> subDevMap, uSDKDeviceNetTypeConst netType)
    {
        // The map is locked so two refreshes of the same net type cannot both create an instance
        // for one sub id.
        synchronized (subDevMap)
        {

            for (Device theDevice : subs)
            {
                // A sub id of 0 marks no sub-device information, so such entries are never keyed.
                int deviceId = theDevice.getSubDeviceId();
                if (deviceId == 0)
                {
                    continue;
                }
                // Keys are decimal strings; sub id 3 becomes "3", which getSubDeviceById uses for
                // lookup.
                String key = String.valueOf(deviceId);

                uSDKDevice device = subDevMap.get(key);

                if (device == null)
                {
                    // A new child is built with this device as its main device and tagged with the
                    // map's net type.
                    device = new uSDKDevice(this, theDevice);
                    device.setNetTypeConst(netType);
                    subDevMap.put(key, device);
                }
                else
                {
                    // An existing child takes the fresh Device through pushControlDevice, which
                    // returns early when it is the same device.
                    device.pushControlDevice(theDevice);
                }
            }
        }
    }

    /**
     * With no control device this logs and answers false, so callers treat the instance as a main
     * device.
     */
    private boolean isSubDevice()
    {
        if (mControlDevice == null)
        {
            Logger.warn("call isSubDevice with null mControlDevice");
            return false;
        }

        return mControlDevice.isSubDevice();
    }

    /**
     * Derives the net type from the control device's class. Unknown classes fall back to
     * NET_LOCAL, and sub-devices are skipped because refreshSubDeviceMap sets theirs.
     */
    private void refreshNetType()
    {
        if (mControlDevice == null)
        {
            return;
        }
        // 子设备不涉及mNetTypeConst
        if (mMainDevice != null)
        {
            return;
        }

        uSDKDeviceNetTypeConst netType;
        if (mControlDevice instanceof LocalDevice)
        {
            netType = uSDKDeviceNetTypeConst.NET_LOCAL;
        }
        else if (mControlDevice instanceof CloudDevice2)
        {
            netType = uSDKDeviceNetTypeConst.NET_REMOTE;
        }
        else if (mControlDevice instanceof NoumenonDevice)
        {
            netType = uSDKDeviceNetTypeConst.NET_NOUMENON;
        }
        else
        {
            netType = uSDKDeviceNetTypeConst.NET_LOCAL;
        }
        if (getNetType() != netType)
        {
            setNetTypeConst(netType);
            Logger.debug("device<%s> net type : %s", getDeviceId(), mNetTypeConst.getValue());
        }

    }

    /**
     * Connects without property delivery. The flags are set before connectControlDevice, because
     * both setSubscribed and the refresh that follows read them.
     */
    public void connect(final IuSDKCallback resultCallback)
    {
        mNeedProperty.set(false);
        setCare(true);
        boolean needRefresh = connectControlDevice(new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                if (resultCallback != null)
                {
                    resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                }
            }
        });
        // needRefresh is true only when the control device accepted the subscribe request or was
        // busy; every failure path returns false.
        if (needRefresh)
        {
            refreshConnection();
        }

    }

    /**
     * 连接设备,并指明需要为APP提供属性数据
     *
     * @param resultCallback
     */
    public void connectNeedProperties(final IuSDKCallback resultCallback)
    {
        // Same as connect, except mNeedProperty is true, so READY becomes the highest status and
        // subscriptions ask for properties.
        mNeedProperty.set(true);
        setCare(true);
        boolean needRefresh = connectControlDevice(new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                if (resultCallback != null)
                {
                    resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                }
            }
        });
        if (needRefresh)
        {
            refreshConnection();
        }
    }

    /**
     * 连接主控设备
     *
     * @param callback
     * @return true 立即刷新所有连接 false不立即刷新
     */
    private boolean connectControlDevice(final ErrorCallback callback)
    {
        // Validates state and asks the control device to subscribe. Each failure posts its error
        // to the main queue and returns false so the caller skips refreshConnection.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return false;
        }
        if (mControlDevice == null)
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.info("connect device<%s> error: ControlDevice is null", getDeviceId());
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }
        else if (mControlDevice.getUplusId() == null || mControlDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.info("connect device<%s> error: ControlDevice is null", getDeviceId());
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }


        // Sub-devices follow their main device's connection and cannot connect on their own.
        if (mControlDevice.isSubDevice())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {

                @Override
                public void run()
                {
                    Logger.info("connect device<%s> error: Device is SubDevice", getDeviceId());
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }
        else
        {
            // A busy device is reported to the caller as success, followed by an OFFLINE status
            // carrying the busy error id. Returning true still lets connections refresh.
            if (mControlDevice.isBusy())
            {
                MainThreadQueue.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            callback.onResult(ErrorConst.RET_USDK_OK);
                        }
                        notifyStatusChange(DeviceStatus2.STATUS_OFFLINE,
                                uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY.getErrorId());

                    }
                });
                return true;
            }
        }

        // getRealDeviceList never adds nulls, so this loop only finds a dead device when the list
        // is empty.
        ArrayList<Device> realList = getRealDeviceList();
        boolean isImDeadDevice = true;
        for (Device theDevice : realList)
        {
            if (theDevice != null)
            {
                isImDeadDevice = false;
                break;
            }
        }

        if (!isImDeadDevice)
        {
            Logger.info("connect device<%s> with needProperty = <%s>", getDeviceId(), mNeedProperty.get());
            // The subscription request carries the need-property flag; its result reaches the app
            // through the wrapping callback.
            mControlDevice.setSubscribed(mNeedProperty.get(), callback);
            return true;
        }
        else
        {
            Logger.info("try connect a dead device<%s> so return", getDeviceId());
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;

        }

    }

    /**
     * APP 断开连接方式 当APP把长连改成短连的时候 设备应该做出反应
     *
     * @param resultCallback
     */
    public void disconnect(final IuSDKCallback resultCallback)
    {
        // Clears both flags first, so careIntoStatus and refreshConnection already treat the
        // device as uncared.
        Logger.info("disconnect device<%s>", getDeviceId());
        mNeedProperty.set(false);
        setCare(false);
        boolean needRefresh = disConnectControlDevice(new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                // On success a new election runs. UNCONNECT is then reported, which careIntoStatus
                // leaves unchanged now that care is off.
                if (ec == ErrorConst.RET_USDK_OK)
                {
                    electControlDevice();
                    notifyStatusChange(DeviceStatus2.STATUS_UNCONNECT, 0);
                }
                if (resultCallback != null)
                {
                    resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                }
            }
        });
        if (needRefresh)
        {
            // With care off, checkDelLocal's condition holds, so the local device is dropped
            // unless discovery still lists it.
            checkDelLocal();
            refreshConnection();
        }

    }

    /**
     * 断开与设备之间的连接
     *
     * @param callback
     * @return true 立即刷新所有连接 false不立即刷新
     */
    private boolean disConnectControlDevice(final ErrorCallback callback)
    {
        // Mirrors connectControlDevice's checks and posts each failure to the main queue. For a
        // main device it calls the control device's connect with the disconnect callback and
        // returns true.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return false;
        }
        if (mControlDevice == null)
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.info("disconnect device<%s> error:ControlDevice is null", getDeviceId());
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }
        else if (mControlDevice.getUplusId() == null || mControlDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.info("disconnect device<%s> error: ControlDevice is null", getDeviceId());
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }


        if (!mControlDevice.isSubDevice())
        {
            Logger.info("disconnect device<%s>", getDeviceId());
            mControlDevice.connect(callback);
            return true;
        }
        else
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.info("disconnect device<%s> error: Device is SubDevice", getDeviceId());
                    if (callback != null)
                    {
                        callback.onResult(ErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return false;
        }
    }

    /**
     * 直接设置网关和端口
     *
     * @param resultCallback
     */
    public void setDeviceGatewayAndPort(String gatewayStream, int port, final IuSDKCallback resultCallback)
    {
        // Sends the gateway string and port straight to the local device, whichever real device is
        // in control. Without a local device, the error is delivered synchronously rather than
        // posted.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }
        if (mLocalDevice == null)
        {
            if (resultCallback != null)
            {
                resultCallback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
            }
            return;
        }
        else if (mLocalDevice.getUplusId() == null || mLocalDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
            return;
        }
        mLocalDevice.sendCommand(gatewayStream, port, new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                if (resultCallback != null)
                {
                    resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                }
            }
        });
    }

    /**
     * 读属性值
     *
     * @param key
     */
    private void readAttribute(final String key, int timeout, Trace trace, final IuSDKReadAttributeCallback resultCallback)
    {

        // Reads one attribute through the control device. The unstarted and unsupported errors are
        // posted to the main queue with a null value. Progress events are ignored, and the trace
        // argument is not used.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onAttributeRead(uSDKErrorConst.ERR_USDK_UNSTARTED, null);
                    }
                }
            });
            return;
        }
        // A missing control device, or one with a null or empty uplusId, cannot be addressed.
        if (mControlDevice == null || mControlDevice.getUplusId() == null || mControlDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onAttributeRead(uSDKErrorConst.ERR_USDK_NOT_SUPPORT, null);
                    }
                }
            });
        }
        else
        {
            mControlDevice.sendCommandWithCallback(key, timeout, new ReadCallback()
            {
                @Override
                public void onResult(ErrorConst ec, String readValue)
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onAttributeRead(uSDKErrorConst.getErrorConst(ec), readValue);
                    }
                }
            }, new ProgressListener()
            {
                @Override
                public void onStart()
                {
                    // Unused
                }
                @Override
                public void onProgress(int progress, Object data)
                {
                    // Unused
                }
            });
        }
    }

    /**
     * 写属性值
     *
     * @param key
     * @param value
     */
    private void writeAttribute(final String key, final String value, int timeout, Trace trace, final IuSDKCallback resultCallback)
    {

        // Writes one attribute as a string command, with the same start and uplusId checks as
        // reads; only the final error reaches the app.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }

        if (mControlDevice == null || mControlDevice.getUplusId() == null || mControlDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
        }
        else
        {
            mControlDevice.sendStringCommand(key, value, timeout, new ErrorCallback()
            {
                @Override
                public void onResult(ErrorConst ec)
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                    }
                }
            }, new ProgressListener()
            {
                @Override
                public void onStart()
                {
                    // Unused
                }
                @Override
                public void onProgress(int progress, Object data)
                {
                    // Unused
                }
            });
        }
    }

    /**
     * 读属性值
     *
     * @param key
     * @param timeout 秒
     */
    public void readAttribute(String key, int timeout, final IuSDKReadAttributeCallback resultCallback)
    {
        // Public form without tracing; timeout is in seconds.
        readAttribute(key, timeout, null, resultCallback);
    }

    /**
     * 读属性值 timeout默认15秒
     *
     * @param key
     */
    public void readAttribute(String key, final IuSDKReadAttributeCallback resultCallback)
    {
        // Defaults the timeout to 15 seconds.
        readAttribute(key, 15, resultCallback);

    }

    /**
     * 写属性值
     *
     * @param key
     * @param value
     */
    public void writeAttribute(String key, String value, int timeout, final IuSDKCallback resultCallback)
    {
        // Public form without tracing.
        writeAttribute(key, value, timeout, null, resultCallback);
    }

    /**
     * 写属性值 timeout 默认15秒
     *
     * @param key
     * @param value
     */
    public void writeAttribute(String key, String value, final IuSDKCallback resultCallback)
    {
        // Defaults the timeout to 15 seconds.
        writeAttribute(key, value, 15, resultCallback);
    }

    /**
     * 执行设备操作
     *
     * @param optName
     * @param attList
     * @param resultCallback
     */
    public void execOperation(final String optName, final List<uSDKArgument> attList, int timeout, final IuSDKCallback resultCallback)
    {
        // Public form without tracing.
        execOperation(optName, attList, timeout, null, resultCallback);

    }

    /**
     * 执行设备操作 timeout 默认15秒
     *
     * @param optName
     * @param attList
     * @param resultCallback
     */
    public void execOperation(final String optName, final List<uSDKArgument> attList, final IuSDKCallback resultCallback)
    {
        // Defaults the timeout to 15 seconds.
        execOperation(optName, attList, 15, resultCallback);
    }

    /**
     * 执行设备操作
     *
     * @param optName
     * @param attList
     * @param resultCallback
     */
    private void execOperation(final String optName, final List<uSDKArgument> attList, int timeout, Trace trace,
                               final IuSDKCallback resultCallback)
    {
        // Sends a named operation with its arguments through the control device, after the same
        // start and uplusId checks as attribute writes.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
                    }
                }
            });
            return;
        }

        if (mControlDevice == null || mControlDevice.getUplusId() == null || mControlDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
                    }
                }
            });
        }
        else
        {
            // uSDKArgument is passed through unchanged, because it already serves as a
            // DeviceArgument.
            Converter<uSDKArgument, DeviceArgument> converter = new Converter<uSDKArgument, DeviceArgument>()
            {
                @Override
                public DeviceArgument convert(uSDKArgument t)
                {
                    return t;
                }
            };
            ArrayList<DeviceArgument> argList = CollectionUtils.map(attList, converter);
            mControlDevice.sendListCommand(optName, argList, timeout,
                    new ErrorCallback()
                    {
                        @Override
                        public void onResult(ErrorConst ec)
                        {
                            if (resultCallback != null)
                            {
                                resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                            }
                        }
                    }, new ProgressListener()
                    {
                        @Override
                        public void onStart()
                        {
                            // Unused
                        }
                        @Override
                        public void onProgress(int progress, Object data)
                        {
                            // Unused
                        }
                    });
        }
    }

    /**
     * 同步执行设备操作，最多等待7秒
     * <br>操作名为空时写单个属性，否则执行操作
     */
    @ApiVisibility
    public uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attList, int sn, String optName)
    {
        // Blocking wrapper over the asynchronous write and operation calls. It waits up to 7 s
        // while the command itself uses the 15 s default. A reply after 10 s therefore still
        // returns ERR_USDK_TIMEOUT, and the late callback only writes into the array. Error
        // callbacks are posted through MainThreadQueue, so calling this on that queue's thread
        // would leave the wait to expire.
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        // Only simple, non-sub devices may run operations this way.
        if (!isComplexDevice() && !isSubDevice())
        {
            // An empty operation name means a single attribute write; the list must contain
            // exactly one non-null attribute.
            if (TextUtils.isEmpty(optName))
            {
                if (attList != null && attList.size() == 1)
                {
                    DeviceAttribute attribute = attList.get(0);
                    if (attribute != null)
                    {
                        String name = attribute.getName();
                        String value = attribute.getValue();
                        final Object lock = new Object();
                        final uSDKErrorConst[] result = {uSDKErrorConst.ERR_USDK_TIMEOUT};
                        final boolean[] done = {false};
                        writeAttribute(name, value, new IuSDKCallback()
                        {
                            @Override
                            public void onCallback(uSDKErrorConst errorConst)
                            {
                                synchronized (lock)
                                {
                                    result[0] = errorConst;
                                    done[0] = true;
                                    lock.notifyAll();
                                }
                            }
                        });
                        try
                        {
                            synchronized (lock)
                            {
                                // result[0] starts as ERR_USDK_TIMEOUT, so a callback that does
                                // not arrive within 7000 ms yields a timeout. If the callback
                                // fires before wait begins, no wait takes place and result[0] is
                                // returned at once. An interrupt also returns whatever result[0]
                                // holds.
                                if (!done[0])
                                {
                                    lock.wait(7000L);
                                }
                            }
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        return result[0];
                    }
                }
                Logger.warn("execDeviceOperation Operation but attr list is %s", attList);
                return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            }
            // A named operation needs at least one argument; each attribute becomes a name/value
            // argument.
            if (attList != null && attList.size() != 0)
            {
                Converter<uSDKDeviceAttribute, uSDKArgument> converter = new Converter<uSDKDeviceAttribute, uSDKArgument>()
                {
                    @Override
                    public uSDKArgument convert(uSDKDeviceAttribute t)
                    {
                        return new uSDKArgument(t.getName(), t.getValue());
                    }
                };
                final Object lock = new Object();
                final uSDKErrorConst[] result = {uSDKErrorConst.ERR_USDK_TIMEOUT};
                final boolean[] done = {false};
                execOperation(optName, CollectionUtils.map(attList, converter), new IuSDKCallback()
                {
                    @Override
                    public void onCallback(uSDKErrorConst errorConst)
                    {
                        synchronized (lock)
                        {
                            result[0] = errorConst;
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                });
                try
                {
                    synchronized (lock)
                    {
                        // Same wait as the single-attribute path: at most 7000 ms,
                        // ERR_USDK_TIMEOUT if no callback, and no wait when the callback came
                        // first.
                        if (!done[0])
                        {
                            lock.wait(7000L);
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                return result[0];
            }
            Logger.warn("tryExecOperation the args is %s", attList);
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        Logger.error("maindevice and subdevice not support exec!");
        return uSDKErrorConst.ERR_USDK_NOT_SUPPORT;
    }

    /**
     * 同步执行设备操作，optId为-1时写单个属性
     */
    @ApiVisibility
    public uSDKErrorInfo execDeviceOperation(List<uSDKDeviceAttribute> attList, int sn, int optId)
    {
        // optId -1 selects the single-attribute write path through an empty name; any other id is
        // sent as its decimal string, so 5 becomes "5".
        uSDKErrorInfo errorInfo = new uSDKErrorInfo();
        uSDKErrorConst errorConst;
        if (!isComplexDevice() && !isSubDevice())
        {
            errorConst = execDeviceOperation(attList, sn, optId != -1 ? String.valueOf(optId) : "");
            // The secondary error id is copied only when the operation actually ran; the
            // unsupported path leaves error_info_id at its default.
            errorInfo.error_info_id = errorConst.getSecondErrorId();
        }
        else
        {
            Logger.error("maindevice and subdevice not support exec!");
            errorConst = uSDKErrorConst.ERR_USDK_NOT_SUPPORT;
        }
        errorInfo.errorConst = errorConst;
        return errorInfo;
    }

    /**
     * 获取子设备的父设备
     *
     * @return
     */
    public uSDKDevice getParentDevice()
    {
        // Non-sub devices return null; otherwise the manager's entry with this device's id is
        // returned.
        if (!isSubDevice())
        {
            return null;
        }
        return uSDKDeviceManager.getSingleInstance().getDevice(getDeviceId());
    }

    /**
     * 获取厂商之间的设备唯一标识
     *
     * @return
     */
    public String getSpecialId()
    {
        // Requires a control device; there is no null check.
        return mControlDevice.getSpecialId();
    }

    /**
     * 控制协议类型
     */
    public ProtocolType getProtocolType()
    {
        return mProtocolType;
    }

    /**
     * 设置控制协议类型
     */
    protected void setProtocolType(ProtocolType mProtocolType)
    {
        // A null type is rejected and an unchanged type does nothing; any real change re-runs the
        // election.
        if (mProtocolType == null)
        {
            Logger.error("setProtocolType<%s> with a null protocol type", getDeviceId());
            return;
        }
        if (mProtocolType == this.mProtocolType)
        {
            return;
        }
        this.mProtocolType = mProtocolType;
        electControlDevice();
    }

    /**
     * 子设备的ID
     *
     * @return 0 无控制设备或无子设备信息
     */
    public int getSubDeviceId()
    {

        // Returns 0 when there is no control device or no sub-device info; otherwise the value
        // getSubDeviceType reports.
        if (mControlDevice == null)
        {
            Logger.warn("call getSubId with null mControlDevice");
            return 0;
        }
        SubDeviceInfo subDeviceInfo = mControlDevice.getSubDeviceManager();
        if (subDeviceInfo == null)
        {
            Logger.warn("call getSubId with subDeviceInfo is null");
            return 0;
        }
        return subDeviceInfo.getSubDeviceType();
    }


    /**
     * 设备IP
     *
     * @return
     */
    public String getIp()
    {
        // Returns the control device's address, or null without one.
        if (mControlDevice == null)
        {
            Logger.warn("getIp with null mControlDevice");
            return null;
        }
        return mControlDevice.getIp();
    }

    /**
     * 设备端口
     *
     * @return
     */
    protected int getPort()
    {
        // Returns the control device's port, or 0 without one.
        if (mControlDevice == null)
        {
            Logger.warn("getPort with null mControlDevice");
            return 0;
        }
        return mControlDevice.getPort();
    }

    /**
     * 指定SubDeviceId获取相应子设备<br>
     * internal access
     *
     * @param subDeviceId
     * @return null指非主设备或者没有相应子设备
     */
    public uSDKDevice getSubDeviceById(int subDeviceId)
    {
        // Only main devices hold sub-device maps. The id is turned into the same decimal key
        // refreshSubDeviceMap uses.
        if (!isComplexDevice())
        {
            Logger.info("call getSubDeviceByKey with a device not main");
            return null;
        }
        ConcurrentHashMap<String, uSDKDevice> subDevMap = getSubDevMap();
        if (subDevMap == null)
        {
            return null;
        }
        if (subDevMap.size() == 0)
        {
            return null;
        }
        return subDevMap.get(String.valueOf(subDeviceId));
    }

    /**
     * 返回当前子设备网络类型对应的设备集合
     *
     * @return
     */
    private ConcurrentHashMap<String, uSDKDevice> getSubDevMap()
    {
        // Refreshes all maps first, then returns the one for the current net type. It gives null
        // when the net type is unset or that map was never created.
        refreshSubDeviceMap();
        if (getNetType() == uSDKDeviceNetTypeConst.NET_REMOTE)
        {
            return mSubDevMapCloud;
        }
        else if (getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL)
        {
            return mSubDevMapLocal;
        }
        else if (getNetType() == uSDKDeviceNetTypeConst.NET_NOUMENON)
        {
            return mSubDevMapNoumenon;
        }
        return null;
    }

    /**
     * 返回当前网络类型下的子设备列表
     *
     * @see #getNetType()
     */
    public ArrayList<uSDKDevice> getSubDeviceList()
    {
        // Returns null rather than an empty list when no map exists; otherwise a fresh list copied
        // from the map's values.
        ConcurrentHashMap<String, uSDKDevice> targetList = getSubDevMap();
        if (targetList == null)
        {
            Logger.info("getSubDeviceList return null");
            return null;
        }

        return new ArrayList<uSDKDevice>(targetList.values());
    }

    public AppProtocol getAppProtocolType()
    {
        // Maps the control device's protocol to AppProtocol by enum name; requires a control
        // device.
        return AppProtocol.fromName(mControlDevice.getDeviceInfo().name());
    }

    /**
     * 软件标识
     *
     * @return
     */
    @Deprecated
    public String getSmartlinkPlatform()
    {
        return getSoftwareType();
    }
    /**
     * 拓展类型，等同getSmartlinkPlatform
     */
    @Override
    public String getSoftwareType(){
        // Returns an empty string when there is no control device, so callers such as authToDevice
        // compare against "" instead of null.
        if (mControlDevice != null){
            return mControlDevice.getSoftwareType();
        }
        return "";
    }

    /**
     * 简单设备的加密版本
     *
     * @return 0 不支持加密 其他为支持加密 -1无局域网设备
     */
    public int getSecurityVersion()
    {
        // Taken only from the local device; -1 means no local device is held.
        if (mLocalDevice != null)
        {
            return mLocalDevice.getSecurityVersion();
        }
        return -1;
    }

    /**
     * 是否主设备
     *
     * @return false 非主设备
     */
    public boolean isComplexDevice()
    {
        // Main-device status comes from the control device; with none, the answer is false.
        if (mControlDevice == null)
        {
            Logger.warn("call isComplexDevice with null mControlDevice");
            return false;
        }
        return mControlDevice.isMainDevice();
    }

    /**
     * 设备种类
     *
     * @see uSDKDeviceTypeConst
     */
    public uSDKDeviceTypeConst getType()
    {
        if (mControlDevice == null)
        {
            return null;
        }
        // Converts the control device's type by enum name; null when there is no control device.
        return uSDKDeviceTypeConst.getInstance(mControlDevice.getDeviceType().name());
    }

    @ApiVisibility
    public String getTypeIdentifier()
    {
        return getUplusId();
    }

    /**
     * @return 设备发现协议版本
     */
    public String getEProtocolVer()
    {
        // Returns an empty string until discovery has supplied the value through
        // refreshBaseInfoMap.
        String result = mBaseInfoMap.get("eProtocolVersion");
        if (result == null)
        {
            return "";
        }
        return result;
    }

    /**
     * @return 硬件版本
     */
    public String getSmartLinkHardwareVersion()
    {
        // Returns an empty string until discovery has supplied the value.
        String result = mBaseInfoMap.get("smartLinkHardwareVersion");
        if (result == null)
        {
            return "";
        }
        return result;
    }

    /**
     * @return 软件版本
     */
    public String getSmartLinkSoftwareVersion()
    {
        // Returns an empty string until discovery has supplied the value.
        String result = mBaseInfoMap.get("smartLinkSoftwareVersion");
        if (result == null)
        {
            return "";
        }
        return result;
    }

    /**
     * @return devFile 版本
     */
    public String getSmartLinkDevfileVersion()
    {
        // Returns an empty string until discovery has supplied the value.
        String result = mBaseInfoMap.get("smartLinkDevfileVersion");
        if (result == null)
        {
            return "";
        }
        return result;

    }

    /**
     * @see uSDKDeviceSecurityConst
     */
    public uSDKDeviceSecurityConst getSecurity()
    {
        // Version 0 maps to UNSAFE and any positive version to the other named constant. -1,
        // meaning no local device, or any other negative value maps to UNKNOWN.
        if (getSecurityVersion() == 0)
        {
            return uSDKDeviceSecurityConst.UNSAFE;
        }
        if (getSecurityVersion() > 0)
        {
            return uSDKDeviceSecurityConst.SAFE;
        }
        return uSDKDeviceSecurityConst.UNKNOWN;
    }

    /**
     * 返回设备网络状态
     *
     * @return
     */
    public uSDKDeviceNetTypeConst getNetType()
    {
        return mNetTypeConst;
    }

    /**
     * 设置设备监听
     *
     * @param listener
     */
    public void setDeviceListener(IuSDKDeviceListener listener)
    {
        // For sub-devices the log shows the sub-device key instead of the shared device id.
        Logger.debug("<%s> setDeviceListener <%s>",isSubDevice()?mControlDevice.getSubDeviceKey(): getDeviceId(),listener);
        this.deviceListener = listener;
    }

    public IuSDKDeviceListener getDeviceListener(){
        return this.deviceListener;
    }
    /**
     * 设置网络类型
     *
     * @param mNetTypeConst
     * @see uSDKDeviceNetTypeConst
     */
    protected void setNetTypeConst(uSDKDeviceNetTypeConst mNetTypeConst)
    {
        this.mNetTypeConst = mNetTypeConst;
    }

    @Override
    public String toString()
    {
        // Requires a control device; every field shown is read live from it.
        String subDeviceKey = mControlDevice.getSubDeviceKey();
        String key = TextUtils.isEmpty(subDeviceKey) ? "" : (",SubDeviceKey = " + subDeviceKey);
        return "uSDKDevice{DevId = " + mControlDevice.getDeviceId() + ",NetType = " + getNetType() + ",UplusId = " + mControlDevice.getUplusId()
                + ",DeviceStatus = " + mControlDevice.getStatus() + key + "}";
    }

    /**
     * 注册系统监听，系统连接变化时刷新连接
     */
    private void registerSystemListener()
    {
        // The listener is built once and reused. Both events ignore the remote-connected flag and
        // post refreshConnection to the main queue.
        if (mSystemListener == null)
        {
            mSystemListener = new SystemListener()
            {
                @Override
                public void onNetworkChanged(boolean isRemoteConnected)
                {
                    MainThreadQueue.getInstance().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshConnection();
                        }
                    });
                }

                @Override
                public void onSystemStateChanged(boolean isRemoteConnected)
                {
                    MainThreadQueue.getInstance().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshConnection();
                        }
                    });
                }
            };
        }
        SystemManager.getInstance().registerSystemListener(mSystemListener);
    }

    private void unRegisterSystemListener()
    {
        // Without a registered listener, this only logs an error.
        if (mSystemListener == null)
        {
            Logger.error("unRegisterSystemListener with a null SystemListener object");
            return;
        }
        SystemManager.getInstance().unregisterSystemListener(mSystemListener);
    }

    /**
     * 设备配置信息
     */
    public static class DeviceConfig
    {
        /**
         * Plain holder for one discovery or cloud report. Unset numbers stay 0, and null strings
         * are handled by the make* and merge paths.
         */
        public String uplusId;
        public String ip;
        public int port;
        public int securityVersion;
        public String token;
        public ProtocolType protocol;
        public String deviceType;
        public boolean busy;
        public String softwareType;
    }

    /**
     * errorConst stays null until a bind-info step sets it; the no-timeout caller replaces a null
     * result with ERR_INTERNAL.
     */
    protected class BindInfo{
        String info;
        uSDKErrorConst errorConst;
        TraceNode node;
    }

    /**
     * 按网络类型更新真实设备，然后重新选举主控设备
     */
    protected void updateControlDevice(DeviceConfig config, uSDKDeviceNetTypeConst netType)
    {
        // netType must be non-null, because its value is logged before the switch. Each update is
        // followed by an election, so a dropped or added real device takes effect at once.
        Logger.debug("updateControlDevice<%s> net type<%s>", getDeviceId(), netType.getValue());
        switch (netType)
        {
            case NET_LOCAL:
                makeLocalDevice(config);
                break;
            case NET_REMOTE:
                makeCloudDevice(config);
                break;
            case NET_NOUMENON:
                makeNoumenonDevice(config);
                break;
            default:
                break;
        }
        electControlDevice();
    }

    public void getDeviceBindInfo(final String token, final int timeout, TraceNode trace, final IuSDKGetDeviceBindInfoCallback callback)
    {
        // The trace node is created on the caller's thread; the polling loop then runs in the
        // background task.
        final TraceNode currentNode = TraceBuilder.getInstance().traceBindTokenRequest(getDeviceId(), getSecurityVersion(), token, trace);
        new AsyncTask2<Void, Void, BindInfo>()
        {
            @Override
            protected BindInfo doInBackground2(Void... params)
            {
                // Repeats attempts until success, cancellation or the deadline; see the
                // timeout-checked method below.
                return tryGetDeviceBindInfo(token, timeout, currentNode);
            }

            @Override
            protected void onPostExecute(BindInfo bindInfo)
            {
                // Traces the final outcome before handing errorConst and info to the app.
                TraceBuilder.getInstance().traceBindInfoDetail(getDeviceId(), getSecurityVersion(), bindInfo.info,
                        bindInfo.errorConst.getErrorId(), currentNode);
                if (callback != null)
                {
                    callback.onDeviceBindInfoGet(bindInfo.errorConst, bindInfo.info);
                }
                else
                {
                    Logger.warn("getDeviceBindInfoWithToken is null,so give up this callback.");
                }
            }
        }.execute();
    }

    /**
     * Untraced parent node form of the timeout variant.
     */
    public void getDeviceBindInfo(String token, int timeout, IuSDKGetDeviceBindInfoCallback callback)
    {
        getDeviceBindInfo(token, timeout, null, callback);
    }

    @ApiMarker
    public void getDeviceBindInfo(String token, TraceNode trace, IuSDKGetDeviceBindInfoCallback callback)
    {
        // Traced single-attempt variant with no caller timeout.
        getDeviceBindInfo(token, true, trace, callback);
    }

    @ApiMarker
    public void getDeviceBindInfo(String token, IuSDKGetDeviceBindInfoCallback callback)
    {
        // Single attempt without a parent trace node.
        getDeviceBindInfo(token, null, callback);
    }

    /**
     * 在5秒内获取一次绑定信息
     */
    private void getDeviceBindInfo(final String token, final boolean traced, TraceNode trace, final IuSDKGetDeviceBindInfoCallback callback)
    {
        // Makes one bind-info attempt bounded by a 5000 ms deadline. Tracing happens only when
        // traced is true, and a null result becomes ERR_INTERNAL.
        Logger.debug("start getDeviceBindInfo.");
        final TraceNode currentNode = traced ? TraceBuilder.getInstance().traceBindTokenRequest(getDeviceId(), getSecurityVersion(), token, trace) : null;
        new AsyncTask2<Void, Void, BindInfo>()
        {
            @Override
            protected BindInfo doInBackground2(Void... params)
            {
                return tryGetDeviceBindInfo(token, traced, currentNode, System.currentTimeMillis() + 5000L);
            }

            @Override
            protected void onPostExecute(BindInfo bindInfo)
            {
                if (bindInfo == null)
                {
                    Logger.error("getDeviceBindInfo error!! info is null.");
                    bindInfo = new BindInfo();
                    bindInfo.errorConst = uSDKErrorConst.ERR_INTERNAL;
                }
                if (traced)
                {
                    TraceBuilder.getInstance().traceBindInfoDetail(getDeviceId(), getSecurityVersion(), bindInfo.info,
                            bindInfo.errorConst.getErrorId(), currentNode);
                }
                if (callback != null)
                {
                    callback.onDeviceBindInfoGet(bindInfo.errorConst, bindInfo.info);
                }
                else
                {
                    Logger.warn("getDeviceBindInfo is null,so give up this callback.");
                }
            }
        }.execute();
    }

    /**
     * 在超时时间内循环获取绑定信息
     *
     * @param token
     * @param timeout
     * @param trace
     * @return
     */
    protected BindInfo tryGetDeviceBindInfo(String token, int timeout, TraceNode trace)
    {
        // Polls the control device for bind info until success, cancellation or the deadline.
        // Start, empty token and timeout range (20 to 120 seconds) are checked first, in that
        // order.
        BindInfo bindInfo = new BindInfo();
        /**
         * SDK未开启
         */
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            bindInfo.errorConst = uSDKErrorConst.ERR_MODULE_UNSTARTED;
            return bindInfo;
        }

        /**
         * Token为空
         */
        if (TextUtils.isEmpty(token))
        {
            bindInfo.errorConst = uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
            return bindInfo;
        }

        /**
         * 超时时间不合法
         */
        if (timeout < 20 || timeout > 120)
        {
            bindInfo.errorConst = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
            return bindInfo;
        }

        /**
         * 超时时间
         */
        bindInfo.errorConst = uSDKErrorConst.ERR_USDK_TIMEOUT;
        // Example: timeout 30 gives a deadline 30000 ms from now; each attempt below receives the
        // same deadline.
        long endTime = System.currentTimeMillis() + timeout * 1000;
        final TraceNode currentNode = TraceBuilder.getInstance().traceBindInfoCancel(getDeviceId(),getSecurityVersion(),trace);
        while (true)
        {
            if (endTime - System.currentTimeMillis()  < 0)
            {
                // Only the generic timeout is converted to the bind-info timeout; any other last
                // error is returned as it is.
                if(bindInfo.errorConst == uSDKErrorConst.ERR_USDK_TIMEOUT){
                    bindInfo.errorConst = uSDKErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT;
                }
                break;
            }
            // An active bind for this device cancels the polling at once.
            boolean isBinding = uSDKDeviceManager.CloudDeviceBinder.getInstance().isBinding(getDeviceId());
            if (isBinding)
            {
                // 设备正在绑定，取消获取
                bindInfo.errorConst = uSDKErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED;
                break;
            }
           
            // Each attempt's result replaces bindInfo, so the value checked at the deadline is the
            // last attempt's error.
            bindInfo = tryGetDeviceBindInfo(token, false, null, endTime);
            if (bindInfo.errorConst == uSDKErrorConst.RET_USDK_OK)
            {
                break;
            }
            else
            {
                long waitTime = endTime - System.currentTimeMillis();
                if (waitTime > 0)
                {
                    // Waits at most one second between attempts; with 450 ms left the sleep is 450
                    // ms, and the next pass ends the loop.
                    SystemClock.sleep(waitTime >= 1000 ? 1000 : waitTime);
                }
            }
        }
        // The failure trace records the final error id for every outcome, including success.
        TraceBuilder.getInstance().traceBindInfoFailure(getDeviceId(), bindInfo.errorConst.getErrorId(), getSecurityVersion(), currentNode);
        bindInfo.node = currentNode;
        return bindInfo;
    }

    /**
     * One bind-info request to the control device. It returns the bind timeout at once when the
     * deadline has passed, and otherwise waits no longer than the time left or the 5200 ms cap.
     */
    private BindInfo tryGetDeviceBindInfo(final String token,final boolean traced,final TraceNode trace,final long endTime){
        Logger.info("tryGetDeviceBindInfo start");
        final BindInfo bindInfo = new BindInfo();
        /**
         * SDK未开启
         */
        if (!uSDKManager.getSingleInstance().isStarted())
        {
            bindInfo.errorConst = uSDKErrorConst.ERR_MODULE_UNSTARTED;
            return bindInfo;
        }
        // Preset so that a request which never calls back leaves the generic timeout in place.
        bindInfo.errorConst = uSDKErrorConst.ERR_USDK_TIMEOUT;
        long remainTime = endTime - System.currentTimeMillis();
        if(remainTime<0){
            bindInfo.errorConst = uSDKErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT;
            return bindInfo;
        }
        Logger.info("tryGetDeviceBindInfo remainTime <%d>",remainTime);
        /**
         * 剩余时间不少于5秒时最多等待5.2秒
         */
        final LinearActuator<BindInfo> actuator = new LinearActuator<BindInfo>();
        // bindInfo is both the value passed to actuate and the object the callback fills. With
        // 3200 ms left the wait is 3200 ms; with 8000 ms left it is 5200 ms.
        return actuator.actuate(new Runnable() {
            @Override
            public void run() {
                // 向主控设备请求绑定信息，结果交给执行器
                mControlDevice.sendQuery(token, new ServiceCallback() {
                    @Override
                    public void onResult(ErrorConst ec, String info) {
                        bindInfo.errorConst = uSDKErrorConst.getErrorConst(ec);
                        bindInfo.info = info;
                        // The filled bindInfo is handed back through the actuator, ending the
                        // wait.
                        actuator.setResult(bindInfo);
                    }
                }, null);
            }
        },bindInfo,remainTime>=5000L?5200L:remainTime);
    }

    /**
     * 重新连接指定设备
     *
     * @param d
     */
    private void reconnectControlDevice(Device d)
    {
        // Null devices are ignored. After connect finishes, whatever its result, connections are
        // refreshed so the allowed set is re-evaluated.
        if (d == null)
        {
            return;
        }
        d.connect(new ErrorCallback()
        {
            @Override
            public void onResult(ErrorConst ec)
            {
                refreshConnection();
            }
        });
    }

    /**
     * 0 means no reason recorded. Election, local drop and the stop-search checks all compare
     * against this value.
     */
    protected int getOffLineReason()
    {
        return mOffLineReason;
    }

    protected void setOffLineReason(int offLineReason)
    {
        this.mOffLineReason = offLineReason;
    }

    /**
     * 设置局域网设备忙碌状态
     */
    protected void setBusy(boolean busy)
    {
        // Only the local device tracks busy; without one the flag is dropped.
        if (mLocalDevice != null)
        {
            mLocalDevice.setBusy(busy);
        }
    }

    /**
     * 查询设备当前的网络质量
     *
     * @param resultCallback
     */
    public void getDeviceNetQuality(final IuSDKGetDeviceNetQualityCallback resultCallback)
    {
        // Asks the control device to authorise with the stored token and reports the resulting
        // quality and delay. A null status becomes a null quality, and a missing control device or
        // uplusId is reported with delay 0.
        if (mControlDevice == null)
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback
                                .onDeviceNetQualityGet(
                                        uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST,
                                        null, 0);
                    }
                }
            });
        }
        else if (mControlDevice.getUplusId() == null || mControlDevice.getUplusId().equals(""))
        {
            MainThreadQueue.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onDeviceNetQualityGet(uSDKErrorConst.ERR_USDK_NOT_SUPPORT, null, 0);
                    }
                }
            });
        }
        else
        {
            mControlDevice.authorizeWithCallback(mToken, new StatusCallback()
            {
                @Override
                public void onResult(ErrorConst ec, DeviceStatus status, int delay)
                {
                    if (resultCallback != null)
                    {
                        resultCallback.onDeviceNetQualityGet(uSDKErrorConst.getErrorConst(ec), status == null ? null : uSDKDeviceNetQuality.getNetQuality(status),
                                delay);
                    }
                }
            });
        }
    }

    /**
     * Applies care mapping, drops repeats of the cached status, and updates the cache before
     * dispatch. getStatusChangeErrorNo therefore sees the new status.
     */
    private void notifyStatusChange(final DeviceStatus2 status, final int errorNo)
    {
        if (status == null)
        {
            return;
        }
        DeviceStatus2 careStatus = careIntoStatus(status);

        if (mDeviceStatus == careStatus)
        {
            return;
        }
        mDeviceStatus = careStatus;

        // Example: a cared device whose busy local device is in control reports UNCONNECT with
        // error 0. It is mapped to OFFLINE and cached, so the error is replaced by the busy error
        // id.
        int tempErrorNo = getStatusChangeErrorNo(errorNo);
        EventDispatcher.getInstance().notifyDeviceOnlineStatusChange(this,
                uSDKDeviceStatusConst.getInstance(careStatus.name()), tempErrorNo);
    }

    /**
     * attributes must be non-null. Only the entries mergeInAttrMap found changed are wrapped and
     * dispatched, and the return value says whether anything was sent.
     */
    private boolean notifyAttributeChange(HashMap<String, DeviceAttribute> attributes){

        HashMap<String, DeviceAttribute> notifyList = new HashMap<String, DeviceAttribute>();
        if (mergeInAttrMap(new ArrayList<DeviceAttribute>(attributes.values()), notifyList))
        {
            HashMap<String, uSDKDeviceAttribute> uSdkNotifyList = CollectionUtils.mapValues(notifyList,
                    new Converter<DeviceAttribute, uSDKDeviceAttribute>()
                    {
                        @Override
                        public uSDKDeviceAttribute convert(DeviceAttribute t)
                        {
                            return new uSDKDeviceAttribute(t);
                        }
                    });
            EventDispatcher.getInstance().notifyDeviceAttributeChange(this, new ArrayList<uSDKDeviceAttribute>(uSdkNotifyList.values()));
            return true;
        }
        return false;
    }

    /**
     * Every alarm passed in is wrapped and dispatched; this method does not diff alarms.
     */
    private void  notifyAlarmChange(final List<DeviceAlarm> alarms){
        ArrayList<uSDKDeviceAlarm> innerAlarmList = CollectionUtils.map(alarms, new Converter<DeviceAlarm, uSDKDeviceAlarm>()
        {
            @Override
            public uSDKDeviceAlarm convert(DeviceAlarm t)
            {
                return new uSDKDeviceAlarm(t);
            }
        });
        EventDispatcher.getInstance().notifyDeviceAlarm(this, innerAlarmList);

    }
    /**
     * Replaces a success error number with the busy error only when a busy local device is in
     * control and the freshly cached status is OFFLINE; all other numbers pass through.
     */
    private int getStatusChangeErrorNo(int errorNo)
    {
        int tempErrorNo = errorNo;
        if (tempErrorNo == ErrorConst.RET_USDK_OK.getErrorId())
        {

            if (mLocalDevice != null)
            {
                if (mLocalDevice.isBusy())
                {
                    if (mLocalDevice == mControlDevice)
                    {
                        if (mDeviceStatus == DeviceStatus2.STATUS_OFFLINE)
                        {
                            tempErrorNo = uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY.getErrorId();
                        }
                    }
                }
            }
        }
        return tempErrorNo;
    }

    /**
     * 当前主控设备使用的协议名称
     */
    private String getDIProt()
    {
        // Cloud control maps to mqtt. Local control maps to coap for APP_PROT_STD and uwt
        // otherwise. Anything else maps to local.
        if (mControlDevice == mCloudDevice)
        {
            return "mqtt";
        }
        else if (mControlDevice == mLocalDevice)
        {
            if (mControlDevice.getDeviceInfo() == ProtocolType.APP_PROT_STD)
            {
                return "coap";
            }
            else
            {
                return "uwt";
            }
        }
        else
        {
            return "local";
        }
    }

    /**
     * Watches discovery fields of this device and batches their changes. Each event queues its
     * field and schedules a flush 100 ms later, and both steps run as MainThreadPoster tasks,
     * which are the only code that touches pendingChanges.
     */
    private class DeviceInfoMonitor
    {
        private SearchedDevice.Listener listener;
        private ArrayList<SearchedDevice.Field> pendingChanges = new ArrayList<SearchedDevice.Field>();

        private DeviceInfoMonitor(){
            createListener();

        }
        /**
         * Each event schedules its own flush; the first to run handles every queued field and
         * clears the list, so later flushes find nothing.
         */
        private void flushPending(long delay){

            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (SearchedDevice.Field field : pendingChanges){
                        handleChange(field);
                    }
                    pendingChanges.clear();
                }
            },delay);
        }

        /**
         * Example: IP then PORT within 100 ms queues IP only, because PORT is an address field and
         * one is already pending. The flush reconnects the local device once.
         */
        private void enqueueChange(final SearchedDevice.Field field){

            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // 相继更改ip地址和端口号时不重复触发2次 address变化
                    if (isAddressField(field)) {
                        for (SearchedDevice.Field change : pendingChanges){
                            if(isAddressField(change)){
                                Logger.debug("uSDKDevice monitor destroy %s change",field);
                                return;
                            }
                        }
                    }
                    Logger.debug("uSDKDevice monitor add %s change to deviceInfoChangeMessageList",field);
                    pendingChanges.add(field);
                }
            });

        }
        /**
         * Every watched field feeds the same queue-then-flush path.
         */
        private void createListener(){
            listener =  new SearchedDevice.Listener() {
                @Override
                public void onFieldChanged(SearchedDevice.Field field) {
                    enqueueChange(field);
                    flushPending(100);
                }
            };

        }

        /**
         * The six listeners are added to the discovery entry found by device id. setControlDevice
         * calls this when exactly one real device exists.
         */
        private void register()
        {
            SearchedDevice foundDevice = SearchManager.getInstance().findDevice(getDeviceId());
            // Without a matching device in SearchManager no field changes are observed.
            if (foundDevice == null)
            {
                Logger.error("find DeviceInfo with device id=%s fail!!", getDeviceId());
                return;
            }
            foundDevice.getObservable().addListener(SearchedDevice.Field.IP, listener);
            foundDevice.getObservable().addListener(SearchedDevice.Field.PORT, listener);
            foundDevice.getObservable().addListener(SearchedDevice.Field.SECURITY_VER, listener);
            foundDevice.getObservable().addListener(SearchedDevice.Field.BUSY, listener);
            foundDevice.getObservable().addListener(SearchedDevice.Field.UPLUS_ID, listener);
            foundDevice.getObservable().addListener(SearchedDevice.Field.DEV_PROTOCOL_TYPE, listener);

        }
        /**
         * IP and PORT are treated as one address change for deduplication.
         */
        private boolean isAddressField(SearchedDevice.Field field){
            return field == SearchedDevice.Field.IP || field == SearchedDevice.Field.PORT;
        }

        /**
         * Address and security changes reconnect the local device, and uplusId changes reconnect
         * both local and cloud. A busy change refreshes connections. Base info is reported for
         * uplusId changes always, and for the others only when the local device is in control.
         */
        private void handleChange(SearchedDevice.Field field){
            Logger.debug("uSDKDevice monitor handle %s change",field);
            boolean needInform =false;
            switch (field)
            {
                case IP:
                case PORT:
                case SECURITY_VER:
                    reconnectControlDevice(mLocalDevice);
                    needInform = mControlDevice == mLocalDevice;
                    break;
                case UPLUS_ID:
                    reconnectControlDevice(mLocalDevice);
                    reconnectControlDevice(mCloudDevice);
                    needInform = true;

                    break;
                case BUSY:
                    refreshConnection();
                    needInform = mControlDevice == mLocalDevice;
                    break;
                case DEV_PROTOCOL_TYPE:
                    // Re-reads the protocol from discovery, which must still list the device at
                    // this point.
                    setDevProtocolType(SearchManager.getInstance().findDevice(getDeviceId()).getProtocolType());
                    break;
                default:
                    break;
            }
            if(needInform){
                notifyBaseInfoChange();
            }
        }
    }

    /**
     * 设置局域网设备的协议类型
     *
     * @param type
     */
    protected void setDevProtocolType(ProtocolType type)
    {
        // Only local devices carry a protocol; without one the type is dropped.
        if (mLocalDevice != null)
        {
            mLocalDevice.setProtocol(type);
        }
    }
    /**
     * Called back with the device id from destroy.
     */
    protected void setDeviceDelListener(DeviceDelListener listener){
        mDeviceDelListener = listener;
    }

    /**
     * 授权设备，仅支持mqttUGWAuth类型的设备
     */
    public void authToDevice(final IuSDKCallback resultCallback) {
        // Only devices whose software type is exactly the literal below are accepted. The session
        // token is sent as the user id, and the result is posted to the main queue.
        if(mControlDevice != null){
            String softwareType = getSoftwareType();
            Logger.info("softwareType:" + softwareType);
            if (!"mqttUGWAuth".equals(softwareType)){
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                        }
                    }
                });
                return;
            }
            String userId = SessionInfo.getInstance().getToken();

            mControlDevice.authorizeDevice(userId, new ErrorCallback() {
                @Override
                public void onResult(final ErrorConst ec) {
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallback != null) {
                                resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                            }
                        }
                    });

                }
            });
        }else {
                // Without a control device, authorisation fails with ERR_INTERNAL.
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onCallback(uSDKErrorConst.ERR_INTERNAL);
                        }
                    }
                });
                return;

        }
    }
    /**
     * With a control device, this uses the same software-type gate and calls authorizeDeviceToken.
     * Without one, for example an instance built from an id alone, the stored id is sent to
     * NetQualityManager to invalidate authorisation.
     */
    public void authToDeviceInvalid(final IuSDKCallback resultCallback) {
        if (mControlDevice != null) {
            String softwareType = getSoftwareType();
            Logger.info("softwareType:" + softwareType);
            if (!"mqttUGWAuth".equals(softwareType)){
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                        }
                    }
                });
                return;
            }
            String userId = SessionInfo.getInstance().getToken();

            mControlDevice.authorizeDeviceToken(userId, new ErrorCallback() {
                @Override
                public void onResult(final ErrorConst ec) {
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallback != null) {
                                resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                            }
                        }
                    });

                }
            });
       } else  if (mControlDevice == null) {
            Logger.info("mAuthInvalidDeviceId="+mAuthInvalidDeviceId);

            NetQualityManager.getInstance().invalidateDeviceAuth(SessionInfo.getInstance().getAppContext(), SessionInfo.getInstance().getToken(), mAuthInvalidDeviceId, new ErrorCallback() {
                @Override
                public void onResult(final ErrorConst ec) {
                    // Success is reported as RET_USDK_OK; any other result is converted. Both
                    // outcomes are posted to the main queue.
                    if(ec.equals(ErrorConst.RET_USDK_OK)){
                        MainThreadQueue.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultCallback != null) {
                                    resultCallback.onCallback(uSDKErrorConst.RET_USDK_OK);
                                }
                            }
                        });
                    }else{
                        MainThreadQueue.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultCallback != null) {
                                    resultCallback.onCallback(uSDKErrorConst.getErrorConst(ec));
                                }
                            }
                        });
                    }
                }
            });
        }
        else {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (resultCallback != null) {
                        resultCallback.onCallback(uSDKErrorConst.ERR_INTERNAL);
                    }
                }
            });
            return;

        }
    }

    /**
     * 查询设备授权状态，仅支持mqttUGWAuth类型的设备
     */
    public void getDeviceAuthState(final IuSDKResultCallback<Boolean> resultCallback) {
        // Same software-type gate as authToDevice. A successful check delivers the boolean through
        // onSuccess, and any error goes to onFail.
        if(mControlDevice != null){
            String softwareType = getSoftwareType();
            Logger.info("softwareType:" + softwareType);
            if (!"mqttUGWAuth".equals(softwareType)){
                MainThreadQueue.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onFail(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                        }
                    }
                });
                return;
            }
            String userId = SessionInfo.getInstance().getToken();

            mControlDevice.checkDeviceToken(userId, new AuthCallback() {
                @Override
                public void onResult(final ErrorConst ec, final boolean isAuth) {
                    MainThreadQueue.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallback != null) {
                                if (ec == ErrorConst.RET_USDK_OK) {
                                    resultCallback.onSuccess(isAuth);
                                }else{
                                    resultCallback.onFail(uSDKErrorConst.getErrorConst(ec));
                                }
                            }
                        }
                    });

                }
            });
        }else {
            MainThreadQueue.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (resultCallback != null) {
                        resultCallback.onFail(uSDKErrorConst.ERR_INTERNAL);
                    }
                }
            });
            return;

        }

    }
}

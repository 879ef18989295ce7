/*
 * Abstract base for a controllable device: it keeps connection, online and authentication flags, a
 * DeviceStatus2 value, the attribute map and alarm list, and an optional SubDeviceInfo group. A
 * null group means a standalone device; a group with a non-null member list means a main device; a
 * group with a positive sub type means a sub device. Subclasses supply the transport (connect, the
 * send methods, getDeviceStore), and the authorization methods chain a service call with an
 * authDeviceToken or authDeviceState command. Status changes and most results reach listeners and
 * callbacks by posting to MainThreadQueue, so they run after the call that caused them returns.
 */
package com.galdarix.uhome.control.base.device;

import app.async.MainThreadQueue;
import app.log.Logger;
import app.util.CollectionUtils;
import app.util.StringBytesCodec;
import com.galdarix.uhome.base.api.BaseControlDevice;
import com.galdarix.uhome.base.api.DeviceType;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ProgressListener;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.service.ProfileService;
import com.galdarix.uhome.base.util.DeviceTypeUtil;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.netquality.BaseControlService;
import com.galdarix.uhome.control.base.result.SubDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract device.
 */
public abstract class Device extends BaseControlDevice {
    /**
     * Listener for device status changes {@link #setListener(AlarmListener)}
     */
    private AlarmListener listener;

    /** Alarm list */
    private ArrayList<DeviceAlarm> alarms;
    /** Attribute list */
    private HashMap<String, DeviceAttribute> attributes;
    /** Device status */
    private DeviceStatus2 status;
    /** Device is online */
    private AtomicBoolean online;
    /** Device is connected */
    private AtomicBoolean connected;
    /** Authenticate status */
    private AtomicBoolean authenticated;
    /**
     * Created on the first incrementCounter call, so getCounter reports 0 until then.
     */
    private AtomicInteger counter;
    /**
     * Starts false and changes only through setSupported.
     */
    private AtomicBoolean supported;
    /** Device is initialized */
    private AtomicBoolean initialized;
    /** Last online timestamp */
    private long lastOnlineTime;
    /** device information */
    private ProtocolType deviceInfo;

    /** sub device information */
    private SubDeviceInfo subDeviceGroup;

    /**
     * Passes id, additional data and sleep type to the base class, then runs the same initDevice
     * setup as the shorter constructor.
     */
    public Device(String deviceId, String deviceType, String additional, int sleepType) {
        super(deviceId, additional, sleepType);
        initDevice(deviceType);
    }

    /**
     * Only the device id reaches the base class; the type is applied in initDevice.
     */
    protected Device(String deviceId, String deviceType) {
        super(deviceId);
        initDevice(deviceType);
    }

    /**
     * Gives a device whose type code and sub type mark it as complex a fresh group with reset
     * members, so isMainDevice can treat it as main; any other device keeps a null group and stays
     * standalone.
     */
    private void initComplexDevice() {
        if (DeviceTypeUtil.isComplexDevice(getDeviceType().getCode(), getSubType())) {
            Logger.debug("device <%s> is ComplexDevice!!", getDeviceId());
            subDeviceGroup = new SubDeviceInfo();
            subDeviceGroup.resetAttrs();
        } else {
            Logger.info("device <%s> is not a ComplexDevice!!", getDeviceId());
        }
    }

    /**
     * Builds the key as device id, a dash and the sub type, for example id "abc" with sub type 3
     * gives "abc-3"; the default locale formats the number.
     */
    private String buildSubDeviceKey(SubDeviceInfo subDeviceInfo) {
        return String.format(Locale.getDefault(),"%s-%d", getDeviceId(), subDeviceInfo.getSubDeviceType());
    }

    /**
     * Must run from a constructor before any other use, because every collection and flag below
     * starts null until it runs.
     */
    private void initDevice(String deviceType) {
        setDeviceType(deviceType);
        // the type id every control device is built with is its uplusId (uSDKDevice and the connect checks read it)
        setUplusId(deviceType);
        // Runs before the collections exist, which works only because STATUS_UNCONNECT is not the
        // offline status that clears attributes; since status is still null, a listener
        // notification is posted, and it fires only if a listener is set before the queue runs it.
        updateStatus(DeviceStatus2.STATUS_UNCONNECT, 0);
        alarms = new ArrayList<>();
        attributes = new HashMap<>();
        connected = new AtomicBoolean(false);
        online = new AtomicBoolean(false);
        authenticated = new AtomicBoolean(false);
        initialized = new AtomicBoolean(false);
        // Counts as online at creation, so any staleness check measures from construction until
        // updateLastOnlineTime is called.
        lastOnlineTime = System.currentTimeMillis();
        supported = new AtomicBoolean(false);
        // Runs last because it reads the device type set above.
        initComplexDevice();
    }


    /**
     * Check out device whether online!
     *
     * @return true for online, false otherwise
     */
    public boolean isOnline() {
        return online.get();
    }


    /**
     * Check out device whether connected!
     *
     * @return true for connected, false otherwise
     */
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Whether or not a device is successfully authenticated.
     *
     * @return true is success, false otherwise.
     */
    public boolean isAuthenticated() {
        return authenticated.get();
    }

    /**
     * Return the last online time
     *
     * @return last online time
     */
    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    /**
     * Logs the sub-device key, which is null for any device that is not a sub device.
     */
    public void updateLastOnlineTime() {
        Logger.info("checkOnline updateLastOnLineTime <%s>", getSubDeviceKey());
        lastOnlineTime = System.currentTimeMillis();
    }

    /**
     * @return supported.get()
     */
    public boolean isSupported() {
        return supported.get();
    }

    /**
     * @return true if current device is commercial air condition with sub type 2
     */
    public boolean isCommercialAirCondition() {
        return (getDeviceType() == DeviceType.COMMERCIAL_AIRCONDITION) && (getSubType() == 2);
    }

    /**
     * Return the initialized status
     *
     * @return initialized.get()
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Gets the current count!
     *
     * @return count
     */
    public int getCounter() {
        // Reports 0 while the counter has never been incremented.
        return counter == null ? 0 : counter.get();
    }


    /**
     * Counter self plus 1
     *
     * If counter reaches {@link Integer#MAX_VALUE} then reset to 2
     */
    public void incrementCounter() {
        // After lazy creation the first call yields 1.
        if (counter == null) {
            counter = new AtomicInteger(0);
        }
        // Trace: at MAX_VALUE minus 2 the next value is MAX_VALUE minus 1; one more call computes
        // MAX_VALUE, which is replaced by 2, so 0 and 1 appear only before the first wrap.
        int newCounter = counter.get() + 1;
        if (newCounter >= Integer.MAX_VALUE) {
            newCounter = 2;
        }
        counter.set(newCounter);
    }

    /**
     * Fills or reads the "subdeviceList" argument according to the device's role; setState selects
     * the write direction. Main devices are checked first, so a group that is also a sub device is
     * handled as main. Standalone devices get null when setState is true, otherwise an empty list.
     */
    protected ArrayList<Integer> resolveSubDeviceList(ArrayList<DeviceArgument> args, ArrayList<Integer> subDeviceList, boolean setState) {
        // 如果是主设备，则回答时需要返回设备列表
        ArrayList<Integer> subS = new ArrayList<>();
        // Main device writing state: an empty or null list yields null; with args present the list
        // text, such as "[1, 2]", replaces an existing entry's value or is appended as a new
        // argument.
        if (isMainDevice()) {
            if (setState) {
                // Null here tells the caller there is no sub-device list to send.
                if (CollectionUtils.isEmpty(subDeviceList)) {
                    return null;
                } else {
                    // Without an argument list there is nothing to write into, so the given list
                    // is returned unchanged.
                    if (args == null) {
                        return subDeviceList;
                    }
                    // Only the first argument named "subdeviceList" is updated, and a new one is
                    // added only when none exists, so args never gains a duplicate entry from this
                    // method.
                    boolean isFound = false;
                    for (DeviceArgument a : args) {
                        if ("subdeviceList".equals(a.getName())) {
                            a.setValue(subDeviceList.toString());
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        args.add(new DeviceArgument("subdeviceList", subDeviceList.toString()));
                    }
                    return subDeviceList;
                }
            }

            // Main device reading: with no args the result is [0], and nothing is added.
            if (args == null) {
                subS.add(0);
                return subS;
            }

            // An existing "subdeviceList" value is parsed with StringBytesCodec.toIntList and
            // returned as is.
            for (DeviceArgument a : args) {
                if ("subdeviceList".equals(a.getName())) {
                    return StringBytesCodec.toIntList(a.getValue());
                }
            }
            // When args lacks the entry, [0] is both returned and appended as "[0]", so later
            // reads on the same args find it.
            subS.add(0);
            args.add(new DeviceArgument("subdeviceList", subS.toString()));
            return subS;
        }

        // 如果是子设备，则回答时需要返回子设备ID
        if (isSubDevice()) {
            // A sub device never writes a list, so state requests get null.
            if (setState) {
                return null;
            }

            // The result is a one-element list holding this device's own sub type, written into
            // args the same way as for a main device.
            subS.add(getSubDeviceManager().getSubDeviceType());
            if (args != null) {
                boolean isFound = false;
                for (DeviceArgument a : args) {
                    if ("subdeviceList".equals(a.getName())) {
                        a.setValue(subS.toString());
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    args.add(new DeviceArgument("subdeviceList", subS.toString()));
                }
            }
            return subS;
        }

        // Reached only by standalone devices.
        if (setState) {
            return null;
        }

        return new ArrayList<>(0);
    }

    /**
     * Only main devices accept children; each call adds the device through the group, and the
     * listener is called on the current thread, not posted, with the group's full member list.
     */
    public void addSubDevice(Device subDevice) {
        if (!isMainDevice()) {
            Logger.error("this is not a main device, not support addSubDevice ");
            return;
        }
        subDeviceGroup.addAttr(subDevice);
        if (listener != null) {
            listener.onSubDevicesChanged(subDeviceGroup.getAttrs());
        }
    }

    /**
     * Repeating the current status is ignored, so listeners never see the same status twice in a
     * row.
     */
    public void updateStatus(final DeviceStatus2 newStatus, final int errorCode) {
        if (newStatus == status) {
            return;
        }
        // The field changes at once while the listener runs later on the main queue; the listener
        // field is read when the task runs, not when it is posted.
        status = newStatus;
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatusChanged(newStatus, errorCode);
                }
            }
        });

        // Going offline cascades the same status and error code to every child of a main device
        // and drops the cached attributes, of this device and, through the cascade, of each child.
        if (status == DeviceStatus2.STATUS_OFFLINE) {
            if (isMainDevice()) {
                for (Device d : subDeviceGroup.getAttrs()) {
                    d.updateStatus(newStatus, errorCode);
                }
            }
            attributes.clear();
        }
    }

    /**
     * Setting a new listener replaces the previous one; passing null stops status and sub-device
     * notifications.
     */
    public void setListener(AlarmListener peer) {
        listener = peer;
    }

    /**
     * Disconnect from the device through its control service.
     */
    public abstract void connect(ErrorCallback callback);

    /**
     * Send a device command
     *
     * @param cmdJson  command
     * @param qos      command qos
     * @param callback command result callback
     */
    public abstract void sendCommand(String cmdJson, int qos, ErrorCallback callback);

    /**
     * Send a device command
     *
     * @param cmdJson  command
     * @param qos      command qos
     * @param callback command result callback
     * @param listener progress listener
     */
    public abstract void sendCommandWithCallback(String cmdJson, int qos, ReadCallback callback, ProgressListener listener);

    /**
     * Subclasses implement the query path; checkDeviceToken and the authorization methods depend
     * on the send methods declared around it.
     */
    public abstract void sendQuery(String cmd, ServiceCallback callback, ProgressListener listener);

    public abstract void sendStringCommand(String cmd, String param, int qos, ErrorCallback callback, ProgressListener listener);

    public abstract void sendListCommand(String cmd, ArrayList<DeviceArgument> list, int qos, ErrorCallback callback, ProgressListener listener);

    public abstract void setSubscribed(boolean subscribe, ErrorCallback callback);

    /**
     * Authorize device token to device
     * @param deviceToken  device token to be authorized to device
     * @param callback result callback
     */
    public void authorizeDeviceToken(String deviceToken, final ErrorCallback callback) {
        // With no device store the callback is never invoked, so a caller waiting on it gets no
        // result.
        BaseControlService ds = getDeviceStore();

        if (ds != null) {
            ds.connectDeviceByMac(deviceToken, getDeviceId(), new ErrorCallback() {
                @Override
                public void onResult(ErrorConst ec) {
                    // Only a successful connect goes on to the authDeviceToken command, sent with
                    // an empty parameter, qos 15 and no progress listener.
                    if (ec.equals(ErrorConst.RET_USDK_OK)) {
                        String param = "";
                        // Once connectDeviceByMac succeeds, the callback receives the result of
                        // the authDeviceToken command.
                        sendStringCommand("authDeviceToken", param, 15, new ErrorCallback() {
                            @Override
                            public void onResult(ErrorConst ec) {
                                // The command result, success or not, is posted unchanged to the
                                // main queue.
                                MainThreadQueue.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onResult(ec);
                                        }
                                    }
                                });
                            }
                        },
                        null);
                    } else {
                        // A failed connect is reported with its own error code and no command is
                        // sent.
                        MainThreadQueue.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(ec);
                                }
                            }
                        });
                    }
                }
            });
        }
    }



    /**
     * Queries the device attribute for a value passed to the callback as mac, then sends
     * authDeviceToken with it; if that command fails it falls back to authorizeDeviceToken. No
     * callback is made when the device store is null.
     */
    public void authorizeDevice(String deviceToken, final ErrorCallback callback) {
        BaseControlService ds = getDeviceStore();

        if (ds != null) {
            ds.queryDeviceAttribute(deviceToken, getDeviceId(), new ResultCallback() {
                @Override
                public void onResult(ErrorConst ec, final String mac) {
                    if (ec.equals(ErrorConst.RET_USDK_OK)) {
                        // Sent with qos 15 and no progress listener, matching
                        // authorizeDeviceToken.
                        sendStringCommand("authDeviceToken", mac, 15, new ErrorCallback() {
                            @Override
                            public void onResult(ErrorConst ec) {
                                if (ec.equals(ErrorConst.RET_USDK_OK)) {
                                    MainThreadQueue.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onResult(ErrorConst.RET_USDK_OK);
                                            }
                                        }
                                    });
                                } else {
                                    // The fallback's own result is discarded: whatever it returns,
                                    // the caller receives ERR_USDK_DEVICE_AUTHORIZE_ERROR, posted
                                    // to the main queue.
                                    authorizeDeviceToken(deviceToken, new ErrorCallback() {
                                        @Override
                                        public void onResult(ErrorConst ec) {
                                            MainThreadQueue.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onResult(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_ERROR);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        },
                        null);
                    } else {
                        MainThreadQueue.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(ec);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Asks the gateway for token entries and reports whether this device holds a valid token; the
     * boolean is false whenever the error code is not RET_USDK_OK.
     */
    public void checkDeviceToken(String deviceToken, final AuthCallback callback) {
        BaseControlService ds = getDeviceStore();
        if (ds != null) {
            // The device store is required; with none, the callback is never called.
            ds.connectGateway(deviceToken, new OperCallback() {
                @Override
                public void onResult(ErrorConst ec, DeviceTokenInfo[] tokenInfoArray) {
                    if (ec.equals(ErrorConst.RET_USDK_OK)) {
                        String deviceId = getDeviceId();
                        // Counts entries whose device id equals this device's id; a null array
                        // counts as 0, which reports false.
                        int validToken = 0;
                        if (tokenInfoArray != null) {
                            for (DeviceTokenInfo tokenInfo : tokenInfoArray) {
                                if (tokenInfo.getDeviceId().equals(deviceId)) {
                                    validToken ++;
                                }
                            }
                        }

                        Logger.info("isvalid~~~~~~" + validToken);
                        // No matching entry means the token is not valid for this device.
                        if (validToken == 0) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(ec, false);
                                    }
                                }
                            });
                        } else if (validToken > 0 && !(getStatus() == DeviceStatus2.STATUS_CONNECTED || getStatus() == DeviceStatus2.STATUS_READY)) {
                            MainThreadQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(ec, true);
                                    }
                                }
                            });
                        } else if (validToken > 0 && (getStatus() == DeviceStatus2.STATUS_CONNECTED || getStatus() == DeviceStatus2.STATUS_READY)) {
                            // Only a connected or ready device is asked directly; a matching entry
                            // on a device in any other status is reported as valid without asking
                            // it.
                            sendCommandWithCallback("authDeviceState", 15, new ReadCallback() {
                                @Override
                                public void onResult(ErrorConst ec, final String value) {
                                    if (ec.equals(ErrorConst.RET_USDK_OK)) {
                                        // The match is exact and case-sensitive: only "True"
                                        // reports true, and any other text, such as "true",
                                        // reports false with RET_USDK_OK.
                                        if (value.equals("True")) {
                                            MainThreadQueue.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onResult(ErrorConst.RET_USDK_OK, true);
                                                    }
                                                }
                                            });
                                        } else {
                                            MainThreadQueue.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onResult(ErrorConst.RET_USDK_OK, false);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        MainThreadQueue.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onResult(ec, false);
                                                }
                                            }
                                        });
                                    }
                                }
                            },
                            null);
                        }
                    } else {
                        MainThreadQueue.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(ec, false);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the device store is null.
     */
    public void authorizeWithCallback(String token, StatusCallback callback) {
        BaseControlService ds = getDeviceStore();
        if (ds != null) {
            // The callback goes straight to the store, so unlike the other authorization methods
            // its result is not posted to the main queue here.
            ds.sendDeviceMessage(token, getDeviceId(), callback);
        }
    }

    public void setOnline(boolean online) {
        this.online.set(online);
    }

    public void setConnected(boolean connected) {
        this.connected.set(connected);
    }

    /**
     * A positive id replaces any existing group with a new one carrying that sub type, making the
     * device a sub device; zero or a negative id only logs and keeps the current group.
     */
    public void setSubDeviceId(int subDeviceId) {
        String deviceId = getDeviceId();
        if (subDeviceId > 0) {
            Logger.debug("device <%s:%d> is subDevice!!", deviceId, subDeviceId);
            subDeviceGroup = new SubDeviceInfo();
            subDeviceGroup.setSubDeviceType(subDeviceId);
        } else {
            Logger.error("device <%s:%d> is not a subDevice!!", deviceId, subDeviceId);
        }
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated.set(authenticated);
    }

    /**
     * Returns the first child whose sub type equals the id, or null when none matches or this is
     * not a main device.
     */
    public Device getSubDevice(int subDeviceId) {
        if (!isMainDevice()) {
            Logger.error("this is not a main device, not support getSubDevice ");
            return null;
        }

        // Each child is expected to carry its own group, as set by setSubDeviceId, since its sub
        // type is read from it.
        for (Device d : subDeviceGroup.getAttrs()) {
            if (subDeviceId == d.subDeviceGroup.getSubDeviceType()) {
                return d;
            }
        }

        return null;
    }

    public void setSupported(boolean supported) {
        this.supported.set(supported);
    }

    public void setInitialized(boolean initialized) {
        this.initialized.set(initialized);
    }

    @Override
    public void setDeviceType(String deviceType) {
        // The protocol info is looked up before the base type is set, so getDeviceInfo stays in
        // step with each type change.
        deviceInfo = ProfileService.getInstance().getAppProtType2(deviceType);
        super.setDeviceType(deviceType);
    }

    public abstract void release();

    public SubDeviceInfo getSubDeviceManager() {
        return subDeviceGroup;
    }

    /**
     * Null for main and standalone devices; otherwise a key such as "abc-3".
     */
    public String getSubDeviceKey() {
        if (!isSubDevice()) {
            return null;
        }
        return buildSubDeviceKey(subDeviceGroup);
    }

    /**
     * 0 for standalone devices, which a valid sub device never reports because its sub type is
     * positive.
     */
    public int getSubDeviceId() {
        return subDeviceGroup == null ? 0 : subDeviceGroup.getSubDeviceType();
    }

    public ArrayList<Device> getSubDevices() {
        return subDeviceGroup != null ? subDeviceGroup.getAttrs() : null;
    }

    public boolean isStandalone() {
        return subDeviceGroup == null;
    }

    /**
     * A standalone check comes first, so a null group never reaches getAttrs.
     */
    public boolean isMainDevice() {
        return !isStandalone() && subDeviceGroup.getAttrs() != null;
    }

    /**
     * Sub devices are marked by a positive sub type, which setSubDeviceId only stores for positive
     * ids.
     */
    public boolean isSubDevice() {
        return !isStandalone() && subDeviceGroup.getSubDeviceType() > 0;
    }

    public DeviceStatus2 getStatus() {
        return status;
    }

    public abstract BaseControlService getDeviceStore();

    /**
     * Disconnect device
     */
    public void disconnect() {
        // Sets STATUS_UNCONNECT first, which notifies the listener only if the status changed,
        // then clears the connect request, disconnects each child recursively and empties this
        // device's alarms and attributes.
        Logger.debug("device <%s> disconnect...,so clear all", getDeviceId());
        updateStatus(DeviceStatus2.STATUS_UNCONNECT, 0);
        setConnectRequested(false);
        // Null or empty for devices without children, which CollectionUtils.isEmpty covers.
        ArrayList<Device> subs = getSubDevices();
        if (!CollectionUtils.isEmpty(subs)) {
            for (Device d : subs) {
                d.disconnect();
            }
        }
        // The online, connected and authenticated flags keep their values; only status, the
        // connect request and the two collections are reset here.
        alarms.clear();
        attributes.clear();
    }

    /**
     * Get device listener
     *
     * @return name which is AlarmListener
     */
    public AlarmListener getListener() {
        return listener;
    }

    /**
     * Get device info
     *
     * @return the app protocol type of the device
     */
    public ProtocolType getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Get device attribute list
     *
     * @return name which is a HashMap object
     */
    public HashMap<String, DeviceAttribute> getAttributes() {
        // The live map is returned, so callers see and make changes directly, and both disconnect
        // and an offline status empty it.
        return attributes;
    }

    /**
     * Get device alarm message list
     *
     * @return name which is a ArrayList of DeviceAlarm object
     */
    public ArrayList<DeviceAlarm> getAlarms() {
        // The live list is returned; disconnect empties it.
        return alarms;
    }
}

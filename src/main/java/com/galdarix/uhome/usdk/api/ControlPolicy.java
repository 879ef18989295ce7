/*
 * Decides which control channels (LocalDevice and CloudDevice2 instances) of a uSDKDevice to use
 * and in what order. sortByPriority returns a copy ordered by computePriority. computePriority
 * adds a subclass-supplied type priority, counted only when the channel is offline or
 * ready/connected, to a fixed status score. needConnect returns a copy passed through
 * removeUnready, reduceLocalWhenDisabled, removeLocalWithoutAddress and, in debug mode only,
 * reduceByCloud. offlineDevices persists across calls, and enabled can change at runtime through
 * setEnabled.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.uhome.base.api.BaseControlDevice;
import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.service.ActivityTracker;
import com.galdarix.uhome.base.service.ScreenStateReceiver;
import com.galdarix.uhome.control.base.device.Device;
import com.galdarix.uhome.control.base.device.DeviceStatus2;
import com.galdarix.uhome.control.cloud.connection.CloudConnection;
import com.galdarix.uhome.control.cloud.connection.CloudConnectionState;
import com.galdarix.uhome.control.cloud.connection.CloudDevice2;
import com.galdarix.uhome.control.local.device.LocalDevice;
import com.galdarix.uhome.usdk.api.interfaces.ConnectionPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.CollectionUtils;
import app.log.Logger;

public abstract class ControlPolicy implements ConnectionPolicy {
    /**
     * Fixed at construction; it alone decides whether needConnect applies reduceByCloud.
     */
    protected final boolean debugMode;
    /**
     * Keyed by device id. An entry means the cloud channel was seen OFFLINE and has not since
     * matched the device's highest status, and while it exists reduceByCloud keeps the local
     * channel.
     */
    private ConcurrentHashMap<String, Boolean> offlineDevices;
    /**
     * When false, reduceLocalWhenDisabled may drop the local channel of EPP devices while the app
     * is in the background or the screen is off.
     */
    private AtomicBoolean enabled;
    /**
     * Status scores rise in steps of 10 from UNCONNECT (10) to READY (50); a status missing from
     * this map scores 0 in computePriority.
     */
    private HashMap<DeviceStatus2, Integer> statusPriorities;

    public ControlPolicy(boolean enabled, boolean debugMode) {
        this.enabled = new AtomicBoolean(enabled);
        this.debugMode = debugMode;
        offlineDevices = new ConcurrentHashMap<>();

        statusPriorities = new HashMap<>();
        statusPriorities.put(DeviceStatus2.STATUS_UNCONNECT, 10);
        statusPriorities.put(DeviceStatus2.STATUS_OFFLINE, 20);
        statusPriorities.put(DeviceStatus2.STATUS_CONNECTING, 30);
        statusPriorities.put(DeviceStatus2.STATUS_CONNECTED, 40);
        statusPriorities.put(DeviceStatus2.STATUS_READY, 50);
    }

    /**
     * [private] 检查控制设备是否在线
     *
     * @param device 要检查的控制设备
     * @return 如果在线返回真
     */
    private boolean isReadyOrConnected(Device device) {
        return device.getStatus() == DeviceStatus2.STATUS_READY
                || device.getStatus() == DeviceStatus2.STATUS_CONNECTED;
    }

    /**
     * [private] 减少云端负担：
     * 1 云端控制设备离线时，记录该设备
     * 2 云端控制设备状态等于设备最高状态时，清除记录
     * 3 云端已连接且设备未被记录为离线时，去除本地控制设备，不进行连接
     *
     * @param controlDeviceList 控制设备列表
     * @return 减少云端负担后的控制设备列表
     */
    private ArrayList<Device> reduceByCloud(uSDKDevice device, ArrayList<Device> controlDeviceList) {
        // Steps run in order. Cloud OFFLINE records the device and returns. A cloud status equal
        // to the highest status clears the record. Without a cloud connection the list returns
        // unchanged. Otherwise the local channel is removed unless the device is recorded.
        // Example: an EPP device with the cloud user connected, cloud channel READY and equal to
        // the highest status, and no record returns with only the cloud channel.
        Device cloud = getDeviceWithType(CloudDevice2.class, controlDeviceList);
        if (cloud == null) {
            return controlDeviceList;
        }
        if (cloud.getStatus() == DeviceStatus2.STATUS_OFFLINE) {
            offlineDevices.put(device.getDeviceId(), Boolean.TRUE);
            return controlDeviceList;
        }
        // The record is cleared only once the cloud channel reaches the best status the device
        // reports; until then the local channel survives.
        if (cloud.getStatus() == device.getHighestStatus()) {
            offlineDevices.remove(device.getDeviceId());
        }
        if (!isCloudConnected(device)) {
            return controlDeviceList;
        }

        Device local = getDeviceWithType(LocalDevice.class, controlDeviceList);
        if (local != null) {
            if (!offlineDevices.containsKey(device.getDeviceId())) {
                // 从来没有不在线，那么去除本地控制设备，不进行连接
                controlDeviceList.remove(local);
            }
            Logger.debug("loadReduction to the local control dev status=" + local.getStatus());
        }
        return controlDeviceList;
    }

    protected abstract int getDevicePriority(uSDKDevice device, Device controlDevice);

    /**
     * 从给定控制设备列表中获取指定类型的设备
     *
     * @param classType         要获取的设备类型
     * @param controlDeviceList 给定控制设备列表
     * @return 返回指定类型的设备，如果该设备不存在则为空
     */
    protected Device getDeviceWithType(Class classType, ArrayList<Device> controlDeviceList) {
        // Matching is by exact runtime class, so a subclass of the requested type is not found;
        // the first match in list order is returned and null entries are skipped.
        if (classType == null || controlDeviceList == null) {
            Logger.warn("getControlDeviceWithType with classType=" + classType + " controlDeviceList=" + controlDeviceList);
            return null;
        }
        Device device = null;
        for (Device oneDevice : controlDeviceList) {
            if (oneDevice == null) {
                continue;
            }
            Class type = oneDevice.getClass();
            if (type.equals(classType)) {
                device = oneDevice;
                break;
            }
        }

        return device;
    }

    @Override
    public ArrayList<Device> sortByPriority(final uSDKDevice device, ArrayList<Device> controlDevices) {
        // Empty or null input gives null here, whereas needConnect gives an empty list for its
        // null arguments.
        if (CollectionUtils.isEmpty(controlDevices)) {
            Logger.debug("sortByPriority with null control device list");
            return null;
        }
        if (device == null) {
            Logger.debug("sortByPriority with null device");
            return null;
        }

        // Sorting works on a copy so the caller's list keeps its order; a single-element list is
        // returned without comparing.
        ArrayList<Device> copyDeviceList = new ArrayList<>(controlDevices);
        if (copyDeviceList.size() == 1) {
            logList(device, "sort result", copyDeviceList);
            return copyDeviceList;
        }
        // The order is descending by score, and Collections.sort is stable, so equal scores keep
        // input order. With DefaultControlPolicy, a READY local scores 2+50=52 and a READY cloud
        // 1+50=51, so local comes first. An online local that is only CONNECTING scores 0+30=30,
        // so the READY cloud goes ahead of it.
        Collections.sort(copyDeviceList, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                if (computePriority(device, lhs) > computePriority(device, rhs)) {
                    return -1;
                } else if (computePriority(device, lhs) == computePriority(device, rhs)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        logList(device, "sort result", copyDeviceList);
        return copyDeviceList;
    }

    @Override
    public ArrayList<Device> needConnect(uSDKDevice device, ArrayList<Device> controlDeviceList, Device current) {
        if (current == null) {
            Logger.debug("needConnect with null main device");
            return new ArrayList<>();
        }
        if (device == null) {
            Logger.debug("needConnect with null device");
            return new ArrayList<>();
        }

        // Every filter edits this copy in place. removeUnready runs first, and reduceByCloud runs
        // last and only when debugMode is set.
        ArrayList<Device> needConnectAndReadyList = new ArrayList<>(controlDeviceList);
        removeUnready(needConnectAndReadyList);
        reduceLocalWhenDisabled(device, needConnectAndReadyList);
        removeLocalWithoutAddress(device, needConnectAndReadyList);
        if (debugMode) {
            needConnectAndReadyList = reduceByCloud(device, needConnectAndReadyList);
        }
        logList(device, "need connect", needConnectAndReadyList);

        return needConnectAndReadyList;
    }

    protected abstract void logList(uSDKDevice device, String title, ArrayList<Device> devices);

    /**
     * [protected] 从列表中删除不可用的控制设备
     *
     * @param controlDeviceList 控制设备列表
     */
    protected void removeUnready(ArrayList<Device> controlDeviceList) {
        ArrayList<Device> need2Remove = new ArrayList<Device>();
        for (Device controlDevice : controlDeviceList) {
            // Only online local channels not yet READY or CONNECTED are dropped; offline local
            // channels and every cloud channel are kept.
            if (controlDevice instanceof LocalDevice && controlDevice.isOnline() && !isReadyOrConnected(controlDevice)) {
                // 去除需要连接但未就绪的局域网控制设备
                need2Remove.add(controlDevice);
            }
        }
        controlDeviceList.removeAll(need2Remove);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * [protected] 云端链接状态
     *
     * @param device 设备
     * @return 如果是已连接则返回真
     */
    protected boolean isCloudConnected(uSDKDevice device) {
        // Only EPP-protocol devices can count as cloud-connected, so for any other protocol
        // reduceByCloud leaves the list alone.
        if (device.getProtocolType() != ProtocolType.DEV_PROT_EPP) {
            return false;
        }
        // The cloud user comes from the device-manager singleton; a null user counts as not
        // connected.
        CloudConnection cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        return cloudUser != null && cloudUser.getState() == CloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED;
    }

    /**
     * [protected] 计算控制设备优先级
     *
     * @param device        设备
     * @param controlDevice 要计算优先级的控制设备
     * @return 控制设备的优先级（值越大，优先级越高）
     */
    protected int computePriority(uSDKDevice device, Device controlDevice) {
        if (controlDevice == null) {
            return 0;
        }

        // 设备类型优先级
        int devPri = getDevicePriority(device, controlDevice);
        // 连接可用时才计入设备类型优先级
        int conPri = 0;
        // 状态优先级
        int staPri = 0;

        // An online channel that is still connecting or unconnected loses its type priority and is
        // ranked by status alone, which puts it behind ready channels of either type.
        if (!controlDevice.isOnline() || isReadyOrConnected(controlDevice)) {
            conPri = devPri;
        }

        if (statusPriorities.containsKey(controlDevice.getStatus())) {
            staPri = statusPriorities.get(controlDevice.getStatus());
        }

        return conPri + staPri;
    }

    /**
     * [protected] 清除没有地址的局域网控制设备
     *
     * @param controlDevices 控制设备列表
     */
    protected void removeLocalWithoutAddress(uSDKDevice device, ArrayList<com.galdarix.uhome.control.base.device.Device> controlDevices) {
        Device localDevice = getDeviceWithType(LocalDevice.class, controlDevices);
        if (localDevice == null) {
            return;
        }
        // Only sub-device local channels (non-zero sub-device id) are checked, and only while the
        // device is not UNCONNECT. An empty token is taken as the address not yet being updated,
        // and that channel is removed.
        if (localDevice.getSubDeviceId() == 0) {
            // 不是子设备
            return;
        }

        if (device.getStatus() == uSDKDeviceStatusConst.STATUS_UNCONNECT) {
            // 当前设备未连接时不做处理
            return;
        }

        // 检查地址是否已更新
        LocalDevice local = (LocalDevice) localDevice;
        if (TextUtils.isEmpty(local.getToken())) {
            controlDevices.remove(localDevice);
        }
    }

    /**
     * [protected] 未启用且应用不在前台或屏幕关闭时，去除EPP协议设备的局域网控制设备
     *
     * @param controlDeviceList 控制设备列表
     */
    protected void reduceLocalWhenDisabled(uSDKDevice device, ArrayList<Device> controlDeviceList) {
        if (device == null || controlDeviceList == null) {
            return;
        }

        // The local channel is kept if any of these holds: the policy is enabled, the app is in
        // the foreground with the screen on, the device is not EPP, or no local channel is
        // present.
        if (enabled.get()) {
            return;
        }
        if (ActivityTracker.getInstance().isForeground()
                && ScreenStateReceiver.getInstance().isScreenOn()) {
            return;
        }

        if (device.getProtocolType() != ProtocolType.DEV_PROT_EPP) {
            return;
        }

        Device local = getDeviceWithType(LocalDevice.class, controlDeviceList);
        if (local == null) {
            return;
        }
        controlDeviceList.remove(local);
        Logger.debug("loadReduction to the local control dev status=" + local.getStatus());
    }
}

/*
 * Keeps one process-wide registry of UpDevice objects keyed by cloud MAC, and connects each
 * registered device to uSDK callbacks. The factory in this package calls addDevice for new
 * devices, reconnectDevice for registered ones found offline, and removeDevice to tear one down;
 * getInstance is the only way to reach the registry. deviceMap and orderList hold the same set of
 * keys and must change together: the map gives lookup and the list gives registration order for
 * getDeviceList. Each listener maps the callback's device id back to the registered UpDevice
 * before forwarding alarms, attributes or status to it.
 */
package com.galdarix.uhome.updevice.device;

import android.text.TextUtils;

import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpDeviceCenter {

    private static final String TAG = "UpDeviceCenter lyl";
    /**
     * Created lazily by the first getInstance call and never cleared afterwards.
     */
    private static UpDeviceCenter instance;

    /**
     * Lookup by cloud MAC; only addDevice and removeDevice change it, and both keep its key set
     * equal to orderList.
     */
    private final Map<String, UpDevice> deviceMap = new HashMap<>();
    /**
     * Registration order of the keys in deviceMap; each MAC appears at most once because addDevice
     * skips keys already present.
     */
    private final List<String> orderList = new ArrayList<>();

    private UpDeviceCenter(){}

    /**
     * Returns the single shared registry, creating it on first use.
     */
    public static UpDeviceCenter getInstance(){
        if (instance == null){
            instance = new UpDeviceCenter();
        }
        return instance;
    }

    /**
     * Registers a device under its cloud MAC and starts listening for its updates. A null device
     * is ignored, and a MAC already present is only logged, so the first instance registered for a
     * MAC is never replaced here. Steps run in order: record the MAC in both tables, refresh the
     * device data, then start updates with a listener that routes every callback back through
     * getDeviceByMac.
     */
    void addDevice(UpDevice device){
        if(device == null){
            return;
        }
        String mac = device.getCloudDevice().getMac();
        // 避免出现被错误覆盖的现象
        if(!deviceMap.containsKey(mac)){
            // 维护两个表
            deviceMap.put(mac, device);
            orderList.add(mac);

            HaierLogger.e(TAG, "addDevice: mac = " + device.getMac());

            device.refreshDeviceData();
            device.startupDeviceUpdate(new IuSDKDeviceListener() {
                @Override
                public void onDeviceAlarm(uSDKDevice sdkDevice, List<uSDKDeviceAlarm> alarms) {
                    // The SDK device id is used as the registry key, so a callback reaches a
                    // device only if that id equals the MAC it was registered under; if nothing is
                    // found (for example after removeDevice), the callback is dropped.
                    UpDevice rtnDevice = getDeviceByMac(sdkDevice.getDeviceId());
                    if (rtnDevice != null) {
                        rtnDevice.processAlarmsData(alarms);
                        // After an alarm, the SDK device's full current attribute map is pushed as
                        // well, not just the alarm list.
                        rtnDevice.processDeviceAttributesChangeData(sdkDevice.getAttributeMap());
                        HaierLogger.d(TAG, "addDevice: temp hide");
                    }
                }

                @Override
                public void onDeviceAttributeChange(uSDKDevice sdkDevice, List<uSDKDeviceAttribute> attributes) {
                    UpDevice rtnDevice = getDeviceByMac(sdkDevice.getDeviceId());
                    if (rtnDevice != null) {
                        // The whole attribute map of the SDK device is forwarded, not the list of
                        // changed attributes passed into this callback.
                        rtnDevice.processDeviceAttributesChangeData(sdkDevice.getAttributeMap());
                        //接收到状态后，更新配置
                        HaierLogger.e("UpDeviceCenter", "onDeviceAttributeChange" + rtnDevice.getName() + rtnDevice.getMac());
                    }
                }

                @Override
                public void onDeviceBaseInfoChange(uSDKDevice sdkDevice) {
                }

                @Override
                public void onDeviceOnlineStatusChange(uSDKDevice sdkDevice, uSDKDeviceStatusConst status, int errorNo) {
                    UpDevice rtnDevice = getDeviceByMac(sdkDevice.getDeviceId());
                    if (rtnDevice == null) {
                        return;
                    }
                    // Only the listed codes get a descriptive log line; any other errorNo,
                    // including zero, skips the switch and status handling still goes on below.
                    switch (errorNo) {
                        case 50002:

                            HaierLogger.e("UpDeviceCenter", "连接状态变化码：" + errorNo +
                                    "App 连接 U+云失败");
                            break;
                        case 50003:
                            HaierLogger.e("UpDeviceCenter", "连接状态变化码：" + errorNo +
                                    "智能设备连接 U+云失败(云端通知设备离线)");
                            break;
                        case 50007:
                            HaierLogger.e("UpDeviceCenter", "连接状态变化码：" + errorNo +
                                    "心跳超时");
                            break;
                        case 50008:
                            HaierLogger.e("UpDeviceCenter", "连接状态变化码：" + errorNo +
                                    "App 连接设备失败(本地)");
                            break;
                        case 50009:
                            HaierLogger.e("UpDeviceCenter", "连接状态变化码：" + errorNo +
                                    "App 读取智能设备数据失败(本地)");
                            break;
                        case 50010:
                            HaierLogger.e("UpDeviceCenter", "连接状态变化码：" + errorNo +
                                    "App 向智能设备写数据失败(本地)");
                            break;
                    }
                    // Both CONNECTED and READY trigger an attribute query, and it is issued before
                    // the status itself is forwarded.
                    if (status == uSDKDeviceStatusConst.STATUS_CONNECTED ||
                            status == uSDKDeviceStatusConst.STATUS_READY) {
                        rtnDevice.queryDeviceAttributes();
                        HaierLogger.d("UpDeviceCenter", "连接成功，查询设备属性值");
                    }
                    rtnDevice.processDeviceStatusChangeData(status);
                    HaierLogger.d("UpDeviceCenter", "onDeviceOnlineStatusChange:" + rtnDevice.getName() + ", " + rtnDevice.getMac() + ", " + status);
                }

                @Override
                public void onSubDeviceListChange(uSDKDevice sdkDevice, ArrayList<uSDKDevice> subDevices) {
                }
            });
        } else {
            HaierLogger.e(TAG, "addDevice: mac = " + device.getMac()
                    + "\n this device exists in \"deviceMap\", so nothing happens here.");
        }
    }

    /**
     * A null or empty MAC returns null without touching the map; an unknown MAC also yields null.
     */
    public UpDevice getDeviceByMac(String mac){
        return !TextUtils.isEmpty(mac) ? deviceMap.get(mac) : null;
    }

    /**
     * Builds a new list in registration order from orderList, so callers can change it without
     * affecting the registry; an empty registry gives an empty list.
     */
    public List<UpDevice> getDeviceList(){
        List<UpDevice> rtn = new ArrayList<>();
        for(String mac : orderList){
            rtn.add(deviceMap.get(mac));
        }
        return rtn;
    }

    /**
     * Restarts the update stream for a device: refresh its data, shut down the current listener,
     * then start a new one. Unlike addDevice it neither checks nor changes registration. Its
     * status handler queries attributes only on STATUS_CONNECTED, not READY, and it logs no error
     * codes.
     */
    void reconnectDevice(UpDevice device){
        if(device == null){
            return;
        }

        device.refreshDeviceData();
        device.shutdownDeviceUpdate();
        device.startupDeviceUpdate(new IuSDKDeviceListener() {
            @Override
            public void onDeviceAlarm(uSDKDevice sdkDevice, List<uSDKDeviceAlarm> alarms) {
                UpDevice rtnDevice = getDeviceByMac(sdkDevice.getDeviceId());
                if (rtnDevice != null) {
                    rtnDevice.processAlarmsData(alarms);
                    rtnDevice.processDeviceAttributesChangeData(sdkDevice.getAttributeMap());
                }
            }

            @Override
            public void onDeviceAttributeChange(uSDKDevice sdkDevice, List<uSDKDeviceAttribute> attributes) {
                UpDevice rtnDevice = getDeviceByMac(sdkDevice.getDeviceId());
                if (rtnDevice != null) {
                    rtnDevice.processDeviceAttributesChangeData(sdkDevice.getAttributeMap());
                    HaierLogger.e("UpDeviceCenter", "onDeviceAttributeChange" + rtnDevice.getName() + rtnDevice.getMac());
                }
            }

            @Override
            public void onDeviceBaseInfoChange(uSDKDevice sdkDevice) {
            }

            @Override
            public void onDeviceOnlineStatusChange(uSDKDevice sdkDevice, uSDKDeviceStatusConst status, int errorNo) {
                UpDevice rtnDevice = getDeviceByMac(sdkDevice.getDeviceId());
                if (rtnDevice != null) {
                    if (status == uSDKDeviceStatusConst.STATUS_CONNECTED) {
                        rtnDevice.queryDeviceAttributes();
                        HaierLogger.d("UpDeviceCenter", "re 连接成功，查询设备属性值");
                    }
                    rtnDevice.processDeviceStatusChangeData(status);
                    HaierLogger.e("UpDeviceCenter", "onDeviceOnlineStatusChange" + rtnDevice.getName() + rtnDevice.getMac() + status);
                }
            }

            @Override
            public void onSubDeviceListChange(uSDKDevice sdkDevice, ArrayList<uSDKDevice> subDevices) {
            }
        });
    }

    /**
     * Unregisters whatever is stored under the given device's cloud MAC. The instance taken from
     * the map is the one shut down, which can be a different object from the argument when both
     * share a MAC. An empty or unknown MAC only produces a log line.
     */
    void removeDevice(UpDevice device){
        if(device == null){
            return;
        }

        String mac = device.getCloudDevice().getMac();
        if(!TextUtils.isEmpty(mac) && deviceMap.containsKey(mac)){
            // 停掉目标的所有事情
            UpDevice registered = deviceMap.get(mac);
            registered.shutdownDeviceUpdate();
            registered.shutdownSingleThreadExecutorService();

            // 从集合中移除
            orderList.remove(mac);
            // The orderList.remove call just before takes a String, so Java picks remove(Object)
            // and deletes the matching entry instead of an index; both tables lose the key
            // together.
            deviceMap.remove(mac);

            HaierLogger.e(TAG, "removeDevice: mac = " + device.getMac());
        } else {
            HaierLogger.e(TAG, "removeDevice: mac = " + device.getMac()
                    + "\n this device dose not exist in \"deviceMap\", so nothing happens here.");
        }
    }
}

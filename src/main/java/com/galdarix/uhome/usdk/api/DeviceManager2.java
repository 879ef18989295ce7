/*
 * Keeps a process-wide registry of SmartDevice wrappers on top of the DeviceRegistry core
 * singleton, and adapts core results and events to the uSDK callback types. Each lifecycle or
 * device call is forwarded to the core with an anonymous callback. On success, that callback
 * updates the local devices map, keyed by the id the core returns, and it converts the ErrorConst
 * through uSDKErrorConst for the caller. Core cloud events reach the app only after setListener
 * registers cloudListener, which relays them to the single StatusListener held here. findDevice
 * and getDevices read only the local map, which only addDevice and updateDevice fill.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import com.galdarix.uhome.base.api.CallResult;
import com.galdarix.uhome.base.api.DataCallback;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.SystemManager;
import com.galdarix.uhome.smart.model.DeviceEntry;
import com.galdarix.uhome.smart.model.DeviceRegistry;
import com.galdarix.uhome.smart.model.listener.CloudListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.interfaces.StatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager2 {

    public static final int STATE_INVALID = -1;
    public static final int STATE_IDLE = 0;

    /**
     * Local view of devices, keyed by the id returned in the core's add or update result rather
     * than necessarily by SmartDevice.getId().
     */
    private ConcurrentHashMap<String, SmartDevice> devices;
    private DeviceRegistry core;
    private StatusListener listener;
    private boolean enabled;

    /**
     * 从SmartDevice转换为DeviceEntry 对象
     *
     * @param device SmartDevice 类型设备
     * @return DeviceEntry 类型设备
     */
    private DeviceEntry toCore(SmartDevice device) {
        // Builds a fresh core entry from the wrapper's getters on every call. getAppId's type id
        // becomes the appId argument, and the wrapper's current runner is copied onto the new
        // entry. A runner set on the wrapper later is therefore not on the entry the core
        // received.
        DeviceEntry core = new DeviceEntry(device.getId(), device.getName(), device.getToken(), device.getAppId(), device.getSecret(), device.getSmartDevice().isShortId());
        core.setRunner(device.getListener());
        return core;
    }

    /**
     * Relays core events to the listener field, read when each event arrives: cloud state goes to
     * onStatusCode, auth token to onStatusDetail(index, token), device add to onMessage and device
     * delete to onData. Events are dropped while the field is null.
     */
    CloudListener cloudListener = new CloudListener() {

        @Override
        public void onCloudState(int state) {
            Logger.debug("USmartDeviceManager : onCloudState " + state + " : Listener " + listener);
            if(listener!=null){
                listener.onStatusCode(state);
            }
        }

        @Override
        public void onAuthToken(int index, String token) {
            Logger.debug("USmartDeviceManager : onAuthToken " + token + " : Listener " + listener);
            if(listener!=null){
                listener.onStatusDetail(index,token);
            }
        }

        @Override
        public void onDeviceAdd(String device) {
            Logger.debug("USmartDeviceManager : onDeviceAdd " + device + " : Listener " + listener);
            if(listener!=null){
                listener.onMessage(device);
            }
        }

        @Override
        public void onDeviceDel(String device) {
            Logger.debug("USmartDeviceManager : onDeviceRemove " + device + " : Listener " + listener);
            if(listener!=null){
                listener.onData(device);
            }
        }
    };

    /**
     * The JVM initializes Holder once, on the first getInstance call, so the single instance is
     * created lazily without explicit locking.
     */
    private static class Holder {
        private static DeviceManager2 INSTANCE = new DeviceManager2();
    }


    private DeviceManager2() {
        devices = new ConcurrentHashMap<String, SmartDevice>();
        core = DeviceRegistry.getInstance();
    }

    public static DeviceManager2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 查找UDK框架中是否存在id相等的设备
     * @param id 设备id
     * @return 如果存在返回该设备对象，否则返回null
     */
    public SmartDevice findDevice(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Iterates a snapshot copy, so puts or removes made meanwhile do not change the set being
        // scanned.
        HashMap<String, SmartDevice> ds = new HashMap<String, SmartDevice>(this.devices);
        for(String key : ds.keySet()) {
            // Matches by case-insensitive suffix. With keys "ABC123" and "X9", findDevice("c123")
            // returns the first device. If several keys end with the id, HashMap iteration order
            // decides which one is returned.
            if (key.toUpperCase().endsWith(id.toUpperCase())) {
                return ds.get(key);
            }
        }
        return null;
    }

    /**
     * 启动 SDK 服务
     *
     * @param context  上下文信息
     * @param host     云服务地址
     * @param port     云服务端口
     * @param listener 操作结果回调
     */
    public void start(Context context, String host, int port, final IuSDKCallback listener) {   // SDK 相关
        Logger.version = SystemManager.getInstance().getVersion();

        core.start(context, host, port, new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                Logger.debug("SmartDevice start callback <%d>,Version is <%s>,ReleaseData is <%s>", error.getErrorId(),SystemManager.getInstance().getVersion(),SystemManager.getInstance().getReleaseDate());
                if (listener != null) {
                    // Every start outcome, success or not, is converted and passed to the
                    // listener; start does not touch the devices map.
                    listener.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    /**
     * 添加设备
     *
     * @param device   设备
     * @param listener 添加操作结果回调，获取添加设备在SDK中的全局唯一ID
     */
    public void addDevice(final SmartDevice device, final IuSDKResultCallback<String> listener) {

        core.addDevice(toCore(device), new DataCallback<String>() {
            @Override
            public void onResult(CallResult<String> result) {
                if (result.getErrorConst() == ErrorConst.RET_USDK_OK) {
                    // The map is updated before onSuccess, so findDevice and getDevices already
                    // see the device inside the caller's success callback. On failure the map is
                    // left unchanged.
                    devices.put(result.getData(), device);
                    if (listener != null) {
                        listener.onSuccess(result.getData());
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(uSDKErrorConst.getErrorConst(result.getErrorConst()));
                    }
                }
            }
        });


    }

    /**
     * 清空设备列表
     *
     * @param listener 操作结果
     */
    public void clearDevices(final IuSDKCallback listener) {
        core.clearDevices(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                // The local map is cleared only when the core reports OK, yet the listener hears
                // the result in both cases.
                if (error==ErrorConst.RET_USDK_OK) {
                    devices.clear();
                }
                if (listener != null) {
                    listener.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });


    }

    /**
     * 设置 SDK 状态监听接口
     *
     * @param listener USmartStatusBroadcast 状态监听器对象
     */
    public synchronized void setListener(StatusListener listener) {
        // Null detaches cloudListener from the core and drops the listener, so core events stop
        // being relayed.
        if (listener == null) {
            core.removeListener(cloudListener);
            this.listener = null;
            return;
        }

        // Passing the listener already held returns early and makes no further addListener call.
        if (listener == this.listener) {
            return;
        }
        // A different non-null listener replaces the old one; cloudListener reads this field per
        // event, so later events go to the new listener.
        this.listener = listener;
        core.addListener(cloudListener);
    }

    public StatusListener getListener() {
        return this.listener;
    }

    /**
     * 根据设备 id 删除设备
     *
     * @param id       设备 id
     * @param listener  删除设备操作结果回调
     */
    public void removeDevice(final String id, final IuSDKCallback listener) {
        core.removeDevice(id, new DataCallback<String>() {
            @Override
            public void onResult(CallResult<String> result) {
                if (result.getErrorConst() == ErrorConst.RET_USDK_OK) {
                    // Removes the entry under the id in the core's result data, not under the id
                    // argument, and only on OK.
                    devices.remove(result.getData());
                }
                if (listener != null) {
                    listener.onCallback(uSDKErrorConst.getErrorConst(result.getErrorConst()));
                }
            }
        });

    }

    /**
     * 设置启用状态
     *
     * @param mode 启用状态
     */
    public void setEnabled(boolean mode) {
        enabled = mode;
    }

    /**
     * 获取 SDK 版本信息
     *
     * @return SDK 版本信息
     */
    public String getVersion() {

        return core.getVersion();
    }


    public void updateDevice(final SmartDevice device, final IuSDKResultCallback<String> listener) {

        core.updateDevice(toCore(device), new DataCallback<String>() {
            @Override
            public void onResult(CallResult<String> result) {
                if (result.getErrorConst() == ErrorConst.RET_USDK_OK) {
                    // The core may return a different id. It is first written into the wrapper's
                    // own entry, then used as the map key and passed to onSuccess.
                    device.getSmartDevice().setId(result.getData());
                    devices.put(result.getData(), device);
                    if (listener != null) {
                        listener.onSuccess(result.getData());
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(uSDKErrorConst.getErrorConst(result.getErrorConst()));
                    }
                }
            }
        });

    }

    /**
     * 停止 SDK 服务
     *
     * @param listener 停止操作结果
     */
    public void stop(final IuSDKCallback listener) {
        // stop and shutdown leave the devices map as it is and only report the converted result.
        core.stop(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (listener != null) {
                    listener.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public int getStatus() {
        return core.getCloudState();
    }

    public void shutdown(final IuSDKCallback listener) {
        core.shutdown(new ErrorCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (listener != null) {
                    listener.onCallback(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public ArrayList<SmartDevice> getDevices() {
        // Returns a new list copied from the map's values, in map iteration order, so callers can
        // change the list without altering the registry.
        return new ArrayList<SmartDevice>(devices.values());
    }

    public uSDKState getState() {
        // Looks the uSDKState up by the core state's enum name, so the two types are linked only
        // through matching constant names.
        return uSDKState.getInstance(core.getState().name());
    }

}

/*
 * Receives internal device events as a DeviceEventCallback and posts each one as a task to the
 * shared MainThreadQueue, so the public listeners are called when that task runs rather than on
 * the notifying thread. Cloud-state, bind, unbind, add and remove events go to the
 * uSDKDeviceManager listener. Session-exception and business messages go to the uSDKManager
 * listener. Per-device events go to the listener held by that uSDKDevice. The listener is looked
 * up inside each task, so whatever is registered when the task runs decides delivery, and an event
 * with no listener is logged and dropped.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.DeviceEventCallback;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import app.async.MainThreadQueue;

/**
 * 回调转发器，在此处做内部消息到外部消息的转化
 */
public class CallbackForwarder implements DeviceEventCallback {

    public CallbackForwarder() {
        super();
    }

    @Override
    public void onDestroy() {
        // EventDispatcher.clearListeners calls this before it empties its list. The queue is a
        // process-wide singleton, so clear acts on the queue as a whole rather than only on tasks
        // posted from this class.
        MainThreadQueue.getInstance().clear();
    }

    /**
     * 云端连接状态变化回调
     */
    @Override
    public void onCloudConnectionStateChange2(final uSDKCloudConnectionState state) {
        // Arguments are captured as finals, so the task carries the values from post time while
        // the listener is resolved at run time.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKDeviceManager.getSingleInstance().getDeviceManagerListener() == null) {
                    Logger.debug("DeviceManagerListener not register,so give up  cloud state message");
                } else {
                    Logger.debug("notify cloud state,state is:" + String.valueOf(state));
                    uSDKDeviceManager.getSingleInstance().getDeviceManagerListener().onCloudConnectionStateChange(state);
                }
            }
        });
    }

    /**
     * 设备在线状态变化回调
     */
    @Override
    public void onDeviceOnlineStatusChange2(final uSDKDevice device, final uSDKDeviceStatusConst status, final int seq) {
        // The online status and the seq number are passed through unchanged to the device's own
        // listener.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (device.getDeviceListener() != null) {
                    Logger.debug("notify device online status change msg,device is:" + device.toString());
                    device.getDeviceListener().onDeviceOnlineStatusChange(device, status, seq);
                } else {
                    Logger.warn("device <%s> listener not register, so give up this device online status change msg", device.toString());
                }
            }
        });
    }

    /**
     * 子设备列表变化回调
     */
    @Override
    public void onSubDeviceListChange2(final uSDKDevice device, final ArrayList<uSDKDevice> subDevices) {
        // subDevices arrives here only when it is non-empty, because
        // EventDispatcher.notifySubDevListChange filters out null and empty lists.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (device.getDeviceListener() != null) {
                    Logger.debug("notify device sub dev list change,device is:" + device.toString());
                    device.getDeviceListener().onSubDeviceListChange(device, subDevices);
                } else {
                    Logger.warn("device <%s> listener not register, so give up this device sub dev list change.", device.getDeviceId());
                }
            }
        });
    }

    /**
     * 设备告警回调
     */
    @Override
    public void onDeviceAlarm2(final uSDKDevice device, final List<uSDKDeviceAlarm> alarms) {
        // A device-level event: with no listener on this device, the alarms are logged with its
        // device and sub-device ids and discarded.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (device.getDeviceListener() != null) {
                    Logger.debug("notify device alarm msg,device is:" + device.toString());
                    device.getDeviceListener().onDeviceAlarm(device, alarms);
                } else {
                    Logger.warn("device <%s-%s> listener not register, so give up this alarm msg", device.getDeviceId(), device.getSubDeviceId());
                }
            }
        });
    }

    /**
     * 会话异常回调
     */
    @Override
    public void onSessionException2(final String token) {
        // Session exceptions are manager-level, so they go to uSDKManager's listener, not to the
        // device manager's listener or a device listener.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKManager.getSingleInstance().getManagerListener() == null) {
                    Logger.debug("SDKManagerListener not register,so give up this session exception message");
                } else {
                    Logger.debug("notify session exception message,token is:" + token);
                    uSDKManager.getSingleInstance().getManagerListener().onSessionException(token);
                }
            }
        });
    }

    /**
     * 设备绑定回调
     */
    @Override
    public void onDeviceBind2(final String deviceJson,final String devId) {
        // Only devId is handed to the listener's onDeviceBind.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKDeviceManager.getSingleInstance().getDeviceManagerListener() == null) {
                    Logger.debug("DeviceManagerListener not register,so give up this devices binded message");
                } else {
                    Logger.debug("notify device binded message,devId is : " + devId);
                    uSDKDeviceManager.getSingleInstance().getDeviceManagerListener().onDeviceBind(devId);
                }
            }
        });
    }

    /**
     * 设备添加回调
     */
    @Override
    public void onDevicesAdd2(final List<uSDKDevice> devices) {
        // The list has already been reduced by EventDispatcher to the device manager's interested
        // types and is known to be non-empty.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKDeviceManager.getSingleInstance().getDeviceManagerListener() == null) {
                    Logger.debug("DeviceManagerListener not register,so give up this devices add message");
                } else {
                    Logger.debug("notify devices add message");
                    uSDKDeviceManager.getSingleInstance().getDeviceManagerListener().onDevicesAdd(devices);
                }
            }
        });
    }

    /**
     * 设备属性变化回调
     */
    @Override
    public void onDeviceAttributeChange2(final uSDKDevice device, final List<uSDKDeviceAttribute> attrs) {
        // The attribute list is forwarded as given, and the device's listener receives it in a
        // single call.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (device.getDeviceListener() != null) {
                    Logger.debug("notify device attr change msg,device is:" + device.toString());
                    device.getDeviceListener().onDeviceAttributeChange(device, attrs);
                } else {
                    Logger.warn("device <%s-%s> listener not register, so give up this device attr change msg", device.getDeviceId(), device.getSubDeviceId());
                }
            }
        });
    }

    /**
     * 业务消息回调
     */
    @Override
    public void onBusinessMessage2(final String data) {
        // Business messages follow the same rule as session exceptions: they are delivered only if
        // a uSDKManager listener exists when the task runs.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKManager.getSingleInstance().getManagerListener() == null) {
                    Logger.debug("SDKManagerListener not register,so give up this business message");
                } else {
                    Logger.debug("notify business message,message is:" + data);
                    uSDKManager.getSingleInstance().getManagerListener().onBusinessMessage(data);
                }
            }
        });
    }

    /**
     * 设备解绑回调
     */
    @Override
    public void onDeviceUnBind2(final String deviceJson,final String devId) {
        // Like bind, only devId reaches onDeviceUnBind.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKDeviceManager.getSingleInstance().getDeviceManagerListener() == null) {
                    Logger.debug("DeviceManagerListener not register,so give up this devices unbinded message");
                } else {
                    Logger.debug("notify device unbinded message,devId is : " + devId);
                    uSDKDeviceManager.getSingleInstance().getDeviceManagerListener().onDeviceUnBind(devId);
                }
            }
        });
    }

    /**
     * 设备移除回调
     */
    @Override
    public void onDevicesRemove2(final List<uSDKDevice> devices) {
        // Mirrors onDevicesAdd2: the list is already filtered by interested types and is
        // non-empty.
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uSDKDeviceManager.getSingleInstance().getDeviceManagerListener() == null) {
                    Logger.debug("DeviceManagerListener not register,so give up this devices remove message");
                } else {
                    Logger.debug("notify devices remove message");
                    uSDKDeviceManager.getSingleInstance().getDeviceManagerListener().onDevicesRemove(devices);
                }
            }
        });
    }

    /**
     * 设备基础信息变化回调
     */
    @Override
    public void onDeviceBaseInfoChange2(final List<uSDKDevice> devices) {
        MainThreadQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // One task covers the whole list, but each device is checked on its own. For
                // example, with three devices of which only the second has a listener, that one
                // listener is called once and the other two are logged and skipped.
                for (uSDKDevice device : devices) {
                    if (device.getDeviceListener() != null) {
                        Logger.debug("notify base info changes ,device is:" + device.toString());
                        device.getDeviceListener().onDeviceBaseInfoChange(device);
                    } else {
                        Logger.warn("device <%s> listener not register, so give up this device base info msg", device.getDeviceId());
                    }
                }
            }
        });
    }
}

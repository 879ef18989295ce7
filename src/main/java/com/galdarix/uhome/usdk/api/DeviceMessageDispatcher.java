/*
 * Turns device, device-list, business and session events into Android Handler messages. The single
 * instance owns one DeviceEventListener, whose callbacks wrap each event payload and pass it
 * through sendToHandler with one of the MSG_ codes. Messages land in one of three handler slots.
 * deviceHandler gets status, attribute, alarm and infrared messages. deviceListHandler gets list,
 * bind and unbind messages, and businessHandler gets business messages. Session exceptions go to
 * all three. Each slot holds one Handler, so a later subscribe or set call replaces the earlier
 * one, and a message for an empty slot is dropped with a warning.
 */
package com.galdarix.uhome.usdk.api;

import android.os.Handler;
import android.text.TextUtils;

import app.log.Logger;
import app.util.StringBytesCodec;

import com.galdarix.uhome.usdk.api.interfaces.DeviceEventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceMessageDispatcher {
    /**
     * The payload is a List of uSDKDevice: the filtered full list at subscribe time, or only the
     * added, removed, changed or status-changed devices on later events.
     */
    public static final int MSG_DEVICE_LIST = 101;//设备列表变化推送
    /**
     * The payload maps a device id to its new uSDKDeviceStatusConst.
     */
    public static final int MSG_DEVICE_STATUS = 102;//设备状态变化推送
    /**
     * The payload maps a device id to a map of attribute name to uSDKDeviceAttribute.
     */
    public static final int MSG_DEVICE_ATTRIBUTE = 103;//设备属性变化推送
    public static final int MSG_CODE_104 = 104;
    /**
     * The payload maps a device id to that device's alarm list.
     */
    public static final int MSG_DEVICE_ALARM = 105;//设备告警推送
    /**
     * The payload is a uSDKTransparentMessage carrying the device id and the value of the
     * ATTRIBUTE_KEY attribute.
     */
    public static final int MSG_INFRARED_DATA = 106;//设备有透传的数据推送
    public static final int MSG_CODE_107 = 107;
    /**
     * The payload maps the device token to the bind message text, and it is sent to the
     * device-list handler.
     */
    public static final int MSG_DEVICE_BIND = 108;//设备绑定状态
    /**
     * The payload is a uSDKBusinessMessage.
     */
    public static final int MSG_BUSINESS_MESSAGE = 109;//业务消息
    /**
     * The payload is the description String, sent to each of the three handler slots.
     */
    public static final int MSG_SESSION_EXCEPTION = 110;//session异常通知
    public static final int MSG_CODE_111 = 111;
    /**
     * The payload maps the device token to the unbind message text, and it is sent to the
     * device-list handler.
     */
    public static final int MSG_DEVICE_UNBIND = 112;//设备解绑定状态
    public static final int MSG_CODE_113 = 113;
    public static final int MSG_CODE_120 = 120;
    public static final int MSG_CODE_121 = 121;
    public static final int MSG_CODE_122 = 122;
    public static final int MSG_CODE_123 = 123;
    public static final int MSG_CODE_124 = 124;

    /**
     * When an attribute change contains an attribute with this name, a MSG_INFRARED_DATA message
     * is also sent.
     */
    private static final String ATTRIBUTE_KEY = "0000ZT";//透传的key值

    private uSDKDeviceTypeConst interestedDeviceType = uSDKDeviceTypeConst.ALL_TYPE;

    /**
     * Receives per-device messages and session exceptions; one handler serves every subscribed
     * device.
     */
    private Handler deviceHandler;
    /**
     * Receives device list, bind and unbind messages, plus session exceptions.
     */
    private Handler deviceListHandler;
    private Handler sdkHandler;
    /**
     * Receives business messages and session exceptions.
     */
    private Handler businessHandler;

    /**
     * Created once per dispatcher. Its callbacks read the handler fields at dispatch time, so
     * changing a handler affects only later events.
     */
    private DeviceEventCallback listener = new DeviceEventListener();

    private DeviceMessageDispatcher() {
    }

    //determine a singleton model
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class; that
         * class initialization also makes creation thread-safe.
         */
        private static DeviceMessageDispatcher INSTANCE = new DeviceMessageDispatcher();
    }

    public static DeviceMessageDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces the device manager's interested types with a one-element list, or with an empty
     * list for null. filterDevicesByType treats an empty list as no filter.
     */
    private void applyInterestedTypes(uSDKDeviceTypeConst deviceType) {
        ArrayList<uSDKDeviceTypeConst> list = new ArrayList<uSDKDeviceTypeConst>();
        if (deviceType != null) {
            list.add(deviceType);
        }
        uSDKDeviceManager.getSingleInstance().setInterestedDeviceTypes(list);
    }

    //send message to handler
    private void sendToHandler(String mac, Handler handler, int code, Object msg) {
        if (handler == null) {
            if (TextUtils.isEmpty(mac)) {
                Logger.warn("sdk handler is null, so give up <%d> msg.", code);
            } else {
                Logger.warn("device <%s> handler is null, so give up <%d> msg.", mac, code);
            }
        } else {
            handler.obtainMessage(code, msg).sendToTarget();
        }
    }

    /**
     * The call needs a started SDK, a non-null handler and a non-empty MAC list; otherwise it
     * returns an error and changes no state. On success the handler replaces deviceHandler for all
     * devices, and each MAC known to the device manager is connected. Unknown MACs are logged and
     * skipped, and RET_USDK_OK is returned even if none were found.
     */
    public uSDKErrorConst subscribeDevice(Handler handler, List<String> deviceMacList) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            Logger.error("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }

        if ((deviceMacList == null) || (deviceMacList.isEmpty()) || (handler == null)) {
            Logger.warn("subscribeDevice handler is null or mac list is empty");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        Logger.info("subscribeDevice handler is :" + handler + ", mac list size is " + deviceMacList.size());

        deviceHandler = handler;
        for (String mac : deviceMacList) {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(mac);
            if (device == null) {
                Logger.warn("subscribed device %s in deviceMacList is not existed.", mac);
                continue;
            }
            // A null callback is passed, so the outcome of each connection is not reported here.
            device.connectNeedProperties(null);
        }

        return uSDKErrorConst.RET_USDK_OK;
    }

    public void setDeviceHandler(Handler handler) {
        Logger.info("translateDeviceHandler handler is :" + handler);
        deviceHandler = handler;
    }

    /**
     * A null handler or type leaves everything unchanged. Otherwise the handler is stored and the
     * type becomes the device manager's only interested type. The current list, filtered by those
     * types, is then pushed at once, so the subscriber starts with a snapshot; a null or empty
     * result sends nothing.
     */
    public void subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst deviceType) {
        if ((handler == null) || (deviceType == null)) {
            Logger.warn("subscribeDeviceListChanged handler or type is null.");
            return;
        }
        Logger.info("subscribeDeviceListChanged handler is :" + handler + ", uSDKDeviceTypeConst is  " + deviceType);

        deviceListHandler = handler;
        applyInterestedTypes(deviceType);

        ArrayList<uSDKDevice> deviceList = CryptoAndDeviceUtils.filterDevicesByType(
                uSDKDeviceManager.getSingleInstance().getDeviceList(),
                uSDKDeviceManager.getSingleInstance().getInterestedDeviceTypes());
        if ((deviceList != null) && (!deviceList.isEmpty())) {
            Logger.info("subscribeDeviceListChanged push device list, size is " + deviceList.size());
            sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_LIST, deviceList);
        }
    }

    /**
     * Disconnects each known device and skips unknown MACs. deviceHandler stays set, so messages
     * already queued, or coming from other devices, still reach it.
     */
    public void unSubscribeDeviceMessage(List<String> deviceMacList) {
        if ((deviceMacList == null) || (deviceMacList.isEmpty())) return;
        Logger.debug("unSubscribeDeviceMessage");

        for (String mac : deviceMacList) {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(mac);
            if (device == null) {
                Logger.warn("unSubscribeDeviceMessage device %s in deviceMacList is not existed.", mac);
                continue;
            }
            device.disconnect(null);
        }
    }

    /**
     * Clears only the handler; the interested types set by subscribeDeviceListChanged stay in the
     * device manager.
     */
    public void unSubscribeDeviceListChanged() {
        this.deviceListHandler = null;
        Logger.debug("unSubscribeDeviceListChanged");
    }

    /**
     * Unlike subscribeDeviceListChanged, this neither changes the interested types nor pushes the
     * current list.
     */
    public void setDeviceListHandler(Handler handler) {
        Logger.info("translateDeviceListHandler handler is :" + handler);
        this.deviceListHandler = handler;
    }

    public void unSubscribeSDKMessage() {
        this.sdkHandler = null;
        Logger.debug("unSubscribeSDKMessage");
    }

    /**
     * 重新设置businessHandler
     */
    public void setBusinessHandler(Handler handler) {
        Logger.info("translateBusinessHandler handler is :" + handler);
        this.businessHandler = handler;
    }

    public void unSubscribeBusinessMessage() {
        this.businessHandler = null;
        Logger.debug("unSubscribeBusinessMessage");
    }

    /**
     * A null handler is still stored after the warning, which has the same effect as
     * unSubscribeBusinessMessage.
     */
    public void subscribeBusinessMessage(Handler handler) {
        if (handler == null) {
            Logger.warn("subscribeBusinessMessage handler is null");
        }
        this.businessHandler = handler;
        Logger.info("subscribeBusinessMessage handler is :" + handler);
    }

    protected DeviceEventCallback getListener() {
        return this.listener;
    }

    /**
     * As in subscribeBusinessMessage, a null handler is stored after the warning.
     */
    public void subscribeSDKMessage(Handler handler) {
        if (handler == null) {
            Logger.warn("subscribeSDKMessage handler is null");
        }
        this.sdkHandler = handler;
        Logger.info("subscribeSDKMessage handler is :" + handler);
    }

    //在对应的loop中添加消息
    private class DeviceEventListener implements DeviceEventCallback {

        /**
         * Sends two messages: the status map to deviceHandler and a one-device list to
         * deviceListHandler, so list subscribers also see the online change.
         */
        @Override
        public void onDeviceOnlineStatusChange2(uSDKDevice device, uSDKDeviceStatusConst status, int errorCode) {
            HashMap<String, uSDKDeviceStatusConst> map = new HashMap<>();
            map.put(device.getDeviceId(), status);
            sendToHandler(device.getDeviceId(), deviceHandler, DeviceMessageDispatcher.MSG_DEVICE_STATUS, map);

            List<uSDKDevice> deviceList = new ArrayList<uSDKDevice>();
            deviceList.add(device);
            sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_LIST, deviceList);
        }

        /**
         * Copies the attribute value unchanged into a uSDKTransparentMessage of type
         * MESSAGE_INFRARED_DATA and sends it to deviceHandler.
         */
        private void sendInfraredData(uSDKDevice uSdkDevice, uSDKDeviceAttribute transparentAttr) {
            uSDKTransparentMessage transparentMessage = new uSDKTransparentMessage();
            transparentMessage.setMac(uSdkDevice.getDeviceId());

            String transparentData = transparentAttr.getValue();
            transparentMessage.setContent(transparentData);
            transparentMessage.setType(uSDKMessageTypeConst.MESSAGE_INFRARED_DATA);

            sendToHandler(uSdkDevice.getDeviceId(), deviceHandler, DeviceMessageDispatcher.MSG_INFRARED_DATA, transparentMessage);
        }

        @Override
        public void onDeviceAttributeChange2(uSDKDevice uSdkDevice, List<uSDKDeviceAttribute> attrs) {
            HashMap<String, Object> map = new HashMap<>();

            // Keyed by attribute name, so if the list holds two attributes with the same name, the
            // later one wins.
            HashMap<String, uSDKDeviceAttribute> resultMap = new HashMap<>();
            for (uSDKDeviceAttribute tempAttr : attrs) {
                resultMap.put(tempAttr.getName(), tempAttr);
            }

            uSDKDeviceAttribute pTransparentAttr = resultMap.get(ATTRIBUTE_KEY);
            // Messages sent to one Handler are queued in send order, so this infrared message is
            // handled before the attribute message below.
            if (pTransparentAttr != null) {
                sendInfraredData(uSdkDevice, pTransparentAttr);
            }

            // The full attribute map, including the ATTRIBUTE_KEY entry, is still delivered.
            map.put(uSdkDevice.getDeviceId(), resultMap);

            sendToHandler(uSdkDevice.getDeviceId(), deviceHandler, DeviceMessageDispatcher.MSG_DEVICE_ATTRIBUTE, map);
        }

        @Override
        public void onDeviceAlarm2(uSDKDevice uSdkDevice, List<uSDKDeviceAlarm> alarms) {
            // The alarm list is passed on as the same list object.
            HashMap<String, List<uSDKDeviceAlarm>> map = new HashMap<>();
            map.put(uSdkDevice.getDeviceId(), alarms);
            sendToHandler(uSdkDevice.getDeviceId(), deviceHandler, DeviceMessageDispatcher.MSG_DEVICE_ALARM, map);
        }

        @Override
        public void onDevicesAdd2(List<uSDKDevice> deviceList) {
            Logger.info("begin notifyDeviceList add,this push list is %s", deviceList);
            // Sends only the added devices, not the full list, and applies no type filter.
            sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_LIST, deviceList);
        }

        @Override
        public void onDevicesRemove2(List<uSDKDevice> deviceList) {
            Logger.info("begin notifyDeviceList remove,this push list is %s", deviceList);
            // Uses the same MSG_DEVICE_LIST code as additions and base-info changes.
            sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_LIST, deviceList);
        }

        @Override
        public void onSubDeviceListChange2(uSDKDevice uSdkDevice, ArrayList<uSDKDevice> packageList) {

        }

        /**
         * A null or empty token drops the event. Otherwise a token-to-message map goes to
         * deviceListHandler, not businessHandler.
         */
        @Override
        public void onDeviceBind2(String devicetoken, String message) {
            Logger.info("begin notifyDeviceBindMessage");
            if (!TextUtils.isEmpty(devicetoken)) {
                HashMap<String, String> map = new HashMap<>();
                map.put(devicetoken, message);
                sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_BIND, map);
            } else {
                Logger.error("notify devbind info failed due to empty token");
            }
            Logger.debug("notifyDeviceMessage dev bind info");
        }

        @Override
        public void onDeviceUnBind2(String devicetoken, String message) {
            Logger.info("begin notifyDeviceUnBindMessage");
            if (!TextUtils.isEmpty(devicetoken)) {
                HashMap<String, String> map = new HashMap<>();
                map.put(devicetoken, message);
                sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_UNBIND, map);
            } else {
                Logger.error("notify devUnbind info failed due to empty token");
            }
            Logger.debug("notifyDeviceMessage dev unbind info");
        }

        @Override
        public void onBusinessMessage2(String msg) {
            uSDKBusinessMessage businessMessage = new uSDKBusinessMessage();
            // The text is converted to bytes with StringBytesCodec before wrapping; the debug log
            // turns those bytes back into a String with the default charset.
            byte[] contentByte = StringBytesCodec.toBytes(msg);
            businessMessage.setMessageContent(contentByte);
            Logger.debug("business msg content is " + new String(businessMessage.getMessageContent()));
            sendToHandler(null, businessHandler, DeviceMessageDispatcher.MSG_BUSINESS_MESSAGE, businessMessage);
        }

        @Override
        public void onSessionException2(String description) {
            Logger.info("begin notifySessionException!");
            sendToHandler(null, deviceHandler, DeviceMessageDispatcher.MSG_SESSION_EXCEPTION, description);
            sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_SESSION_EXCEPTION, description);
            sendToHandler(null, businessHandler, DeviceMessageDispatcher.MSG_SESSION_EXCEPTION, description);
        }

        @Override
        public void onDeviceBaseInfoChange2(List<uSDKDevice> deviceList) {
            Logger.info("begin notify devices base info change,this push list is %s", deviceList);
            sendToHandler(null, deviceListHandler, DeviceMessageDispatcher.MSG_DEVICE_LIST, deviceList);
        }

        @Override
        public void onCloudConnectionStateChange2(uSDKCloudConnectionState uSdkCloudConnectState) {
        }

        @Override
        public void onDestroy() {
        }
    }
}

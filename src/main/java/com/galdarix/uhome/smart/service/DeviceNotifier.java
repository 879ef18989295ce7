/*
 * Builds device event and response messages as JSON and delivers them, Base64-encoded, to a sender
 * class that is looked up by reflection and called on a background task. handleReqAck drives a
 * device's connection: a connect request adds the id to connectedDevices, acknowledges it, sends a
 * connecting and then a connected state notice, and pushes the device's full property and alarm
 * lists through its command runner. A disconnect acknowledges and then removes the id. Every
 * message passes through sendJsonToUsdk, which drops the whole batch for an id that is not in the
 * set. Write, read and operation responses take the same path.
 */
package com.galdarix.uhome.smart.service;

import android.text.TextUtils;
import android.util.Base64;

import app.async.AsyncTask2;
import app.sdk.core.json.JsonArray2;
import app.sdk.core.json.JsonObject2;
import app.log.Logger;

import com.galdarix.uhome.control.base.device.DeviceStatus2;

import com.galdarix.uhome.smart.model.AttributeReadResult;
import com.galdarix.uhome.smart.model.AttributeWriteResult;
import com.galdarix.uhome.smart.model.DeviceAttribute;
import com.galdarix.uhome.smart.model.DeviceEntry;
import com.galdarix.uhome.smart.model.DeviceRegistry;
import com.galdarix.uhome.smart.model.OperationResult;
import com.galdarix.uhome.smart.model.listener.DeviceCommandRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceNotifier {


    public static final int TYPE_CONNECT = 0;
    public static final int TYPE_DISCONNECT = 1;
    /**
     * The state codes are the ordinals of DeviceStatus2, so reordering that enum changes the
     * numbers sent in the "state" field.
     */
    private static final int STATE_CONNECTING = DeviceStatus2.STATUS_CONNECTING.ordinal();
    private static final int STATE_OFFLINE = DeviceStatus2.STATUS_OFFLINE.ordinal();
    private static final int STATE_CONNECTED = DeviceStatus2.STATUS_CONNECTED.ordinal();

    /**
     * Gates every outgoing message by device id: handleReqAck adds an id on connect and removes it
     * on disconnect, and sendJsonToUsdk checks it before queueing anything.
     */
    private Set<String> connectedDevices = new HashSet<>();

    /**
     * Lazy holder: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class DeviceNotifierHolder {
        private static DeviceNotifier INSTANCE = new DeviceNotifier();
    }

    private DeviceNotifier() {

    }

    public static DeviceNotifier getInstance() {
        return DeviceNotifierHolder.INSTANCE;
    }

    /**
     * Wraps devId, the given state as a DeviceStatus2 index, errNo 0 and an empty subDev under the key
     * "device_state_notify".
     */
    private String buildStateNotify(String devId, int state) {
        JsonObject2 notify = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("devId", devId);
        json.put("state", state);
        json.put("errNo", 0);
        json.put("subDev", new JsonArray2());
        notify.put("device_state_notify", json);
        return notify.toJsonString();
    }

    /**
     * Acknowledges request number sn with errNo 0 under "noumenon_device_resp". Because it goes
     * through the same connected-device gate, an ack for an id that is not in the set is dropped.
     */
    private void sendAckResponse(String devId, int sn) {
        JsonObject2 jsonObject2 = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("errNo", 0);
        json.put("sn", sn);
        json.put("devId", devId);
        json.put("subDev", new JsonArray2());
        jsonObject2.put("noumenon_device_resp", json);
        sendJson(devId, jsonObject2.toJsonString());
    }

    /**
     * The membership check runs on the caller's thread. Then, in the background,
     * NativeSender.getInstance and deliver(String) are resolved by reflection and each list entry
     * is delivered in list order. A reflection failure, or an exception from deliver, stops the
     * remaining entries and is only logged. The caller gets no result either way.
     */
    private void sendJsonToUsdk(final String devId, final ArrayList<String> list) {
        if (!connectedDevices.contains(devId)) {
            Logger.error("sendJsonToUSDK <%s>Not Connected!!", devId);
            return;
        }
        new AsyncTask2<Void, Void, Void>() {

            @Override
            protected Void doInBackground2(Void... params) {
                try {
                    Class senderClass = Class.forName("com.galdarix.uhome.control.noumenon.servicve.NativeSender");
                    Object sender = senderClass.getMethod("getInstance").invoke(null);
                    Method method = senderClass.getMethod("deliver", String.class);
                    for (String json : list) {
                        String base64Str = null;
                        try {
                            // NO_WRAP, so the payload has no line breaks. An
                            // entry that fails to encode, or encodes to empty, is skipped and the
                            // rest are still sent.
                            base64Str = new String(Base64.encode(json.getBytes(), Base64.NO_WRAP));
                        } catch (Exception encodeError) {
                        }

                        if (!TextUtils.isEmpty(base64Str)) {
                            method.invoke(sender, base64Str);
                            Logger.debug("sendJsonToUSDK <%s> to <%s> success!", base64Str, devId);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("sendJsonToUSDK <%s>", e.getMessage());
                }
                return null;
            }

        }.execute();
    }

    private void sendJson(String devId, String json) {
        ArrayList<String> list = new ArrayList<>(1);
        list.add(json);
        sendJsonToUsdk(devId, list);
    }

    /**
     * Both state notices go in one batch, so they are delivered in this order on a single
     * background task: CONNECTING first, then CONNECTED.
     */
    public void notifyConnected(String devId) {
        ArrayList<String> list = new ArrayList<>(2);
        list.add(buildStateNotify(devId, STATE_CONNECTING));
        list.add(buildStateNotify(devId, STATE_CONNECTED));
        sendJsonToUsdk(devId, list);
    }

    public void sendAttrWriteResp(String devId, AttributeWriteResult result) {
        JsonObject2 jsonObject2 = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("sn", result.getSn());
        json.put("errNo", result.getErrNo());
        json.put("devId", devId);
        json.put("subDev", new JsonArray2());
        jsonObject2.put("noumenon_device_attr_write_resp", json);
        sendJson(devId, jsonObject2.toJsonString());
    }

    /**
     * Any type other than TYPE_CONNECT or TYPE_DISCONNECT only logs. Example: a connect with sn 7
     * sends an ack for sn 7, the two state notices, and then an attribute notify and an alarm
     * notify, each queued as its own task. If the registry has no entry or no runner, only the ack
     * and the state notices are sent.
     */
    public void handleReqAck(String devId, String deviceType, int sn, int type) {
        Logger.debug("AckService sendReqAck devId = %s,sn = %d, type = %d", devId, sn, type);
        if (type == TYPE_CONNECT) {
            // The id must be added before the ack is sent, or the gate in sendJsonToUsdk would
            // drop the ack and every notice after it.
            connectedDevices.add(devId);
            sendAckResponse(devId, sn);
            notifyConnected(devId);
            DeviceEntry deviceEntry = DeviceRegistry.getInstance().getDevice(devId);
            if (deviceEntry != null) {
                DeviceCommandRunner deviceRunner = deviceEntry.getRunner();
                if (deviceRunner != null) {
                    // Both queries reuse the request's deviceType and sn, and their data is pushed
                    // as attribute and alarm notifications.
                    OperationResult result = deviceRunner.operate(deviceType, sn, "getAllProperty", null);
                    sendAttrNotify(devId, (List) result.getData());
                    OperationResult alarmResult = deviceRunner.operate(deviceType, sn, "getAllAlarm", null);
                    sendAlarmNotify(devId, alarmResult.getData());
                }
            }
        } else if (type == TYPE_DISCONNECT) {
            // The ack is sent before the id is removed, for the same reason: after removal the
            // gate would discard it.
            sendAckResponse(devId, sn);
            connectedDevices.remove(devId);
        }
    }

    /**
     * The operation response is always sent. If inputCommand is "getAllProperty" or "getAllAlarm",
     * the result data is also forwarded afterwards as an attribute or alarm notify. An empty or
     * other command sends only the response.
     */
    public void sendOperResp(String devId, String inputCommand, OperationResult operationResult) {
        JsonObject2 jsonObject2 = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("sn", operationResult.getSn());
        json.put("devId", devId);
        json.put("errNo", operationResult.getErrNo());
        json.put("subDev", new JsonArray2());
        jsonObject2.put("noumenon_device_oper_resp", json);
        sendJson(devId, jsonObject2.toJsonString());
        if (!TextUtils.isEmpty(inputCommand)) {
            if ("getAllProperty".equals(inputCommand)) {
                sendAttrNotify(devId, (List) operationResult.getData());
            } else if ("getAllAlarm".equals(inputCommand)) {
                sendAlarmNotify(devId, operationResult.getData());
            }
        }
    }

    /**
     * Echoes the attribute name alongside the read value, sn and errNo under
     * "noumenon_device_attr_read_resp".
     */
    public void sendAttrReadResp(String devId, String attrName, AttributeReadResult result) {
        JsonObject2 jsonObject2 = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("sn", result.getSn());
        json.put("errNo", result.getErrNo());
        json.put("devId", devId);
        json.put("name", attrName);
        json.put("value", result.getValue());
        json.put("subDev", new JsonArray2());
        jsonObject2.put("noumenon_device_attr_read_resp", json);
        sendJson(devId, jsonObject2.toJsonString());
    }

    public void noopNotify(String devId, String name, String value) {

    }

    /**
     * A null list leaves out the "attrs" key, while an empty list sends an empty array. Example:
     * one attribute power=on gives attrs [{"name":"power","value":"on"}] under
     * "device_attr_notify".
     */
    public void sendAttrNotify(String devId, List<DeviceAttribute> list) {
        JsonObject2 jsonObject2 = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("devId", devId);
        if (list != null) {
            JsonArray2 attrsArr = new JsonArray2();
            for (DeviceAttribute attribute : list) {
                JsonObject2 attrJson = new JsonObject2();
                attrJson.put("name", attribute.getName());
                attrJson.put("value", attribute.getValue());
                attrsArr.add(attrJson);
            }
            json.put("attrs", attrsArr);
        }
        json.put("subDev", new JsonArray2());
        jsonObject2.put("device_attr_notify", json);
        sendJson(devId, jsonObject2.toJsonString());

    }

    /**
     * Mirrors sendAttrNotify, but uses the "alarms" array and the "device_alarm_notify" key. A
     * null list likewise leaves out "alarms".
     */
    public void sendAlarmNotify(String devId, List<DeviceAttribute> list) {
        JsonObject2 jsonObject2 = new JsonObject2();
        JsonObject2 json = new JsonObject2();
        json.put("devId", devId);
        if (list != null) {
            JsonArray2 arr = new JsonArray2();
            for (DeviceAttribute alarm : list) {
                JsonObject2 alarmJson = new JsonObject2();
                alarmJson.put("name", alarm.getName());
                alarmJson.put("value", alarm.getValue());
                arr.add(alarmJson);
            }
            json.put("alarms", arr);
        }
        json.put("subDev", new JsonArray2());
        jsonObject2.put("device_alarm_notify", json);
        sendJson(devId, jsonObject2.toJsonString());
    }

    public void noopAlarmNotify(String devId, List<DeviceAttribute> list) {

    }

}

/*
 * Builds trace nodes for the steps of device configuration and binding and records each with the
 * trace session registered under the client id "bind". Each trace method creates a node through
 * createNode, which sets the operation name, the endpoint, the span kind and the parent, and adds
 * the app id and token. The method then adds step-specific fields and often packs its input
 * parameters into a JSON string under "ipm". It passes the node to resolveError and returns it, so
 * a caller can use it as the parent of a later step. One shared instance is reached through
 * getInstance.
 */
package com.galdarix.uhome.usdk.common;

import android.text.TextUtils;

import app.sdk.core.json.JsonObject2;
import app.util.CollectionUtils;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.config.api.SoftApDeviceConfigInfo;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.core.SpanKind;
import com.galdarix.uhome.trace.core.TraceManager;
import com.galdarix.uhome.trace.core.TraceSession;
import com.galdarix.uhome.trace.core.TraceSystem;
import com.galdarix.uhome.usdk.api.APSmartConfigResult;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKSoftApConfigInfo;

import java.util.ArrayList;
import java.util.List;

/*
create trace node for each operation, convert it to trace map lately.
 */
public class TraceBuilder {
    /**
     * Lazily created singleton: class initialization builds the instance once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static TraceBuilder instance = new TraceBuilder();
    }

    public static TraceBuilder getInstance() {
        return TraceBuilder.InstanceHolder.instance;
    }

    /**
     * Joins with commas: each item but the last is appended with a trailing comma, and the last is
     * appended alone. Example: ["A","B","C"] gives "A,B,C", and ["A"] gives "A". A list that
     * CollectionUtils reports as empty gives "". The ArrayList copy lets the loop read a snapshot
     * of the list.
     */
    private String joinList(List<String> list) {
        if(CollectionUtils.isEmpty(list)) {
            return "";
        }
        else {
            List<String> tmpList = new ArrayList<>(list);
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < tmpList.size(); i ++) {
                String splitStr = "";
                if(i == tmpList.size() - 1) {
                    splitStr = tmpList.get(i);
                }
                else {
                    stringBuilder.append(tmpList.get(i));
                    splitStr = ",";
                }
                stringBuilder.append(splitStr);
            }
            return stringBuilder.toString();
        }
    }

    /**
     * App id and token are read from SessionInfo when the node is created, not when it is sent.
     */
    private TraceNode createNode(String operation, String endPoint, SpanKind spanKind, TraceNode parent) {
        TraceNode node = TraceNode.createNode(operation, endPoint, spanKind, parent);
        node.add("aId", SessionInfo.getInstance().getAppId());
        node.add("tk", SessionInfo.getInstance().getToken());

        return node;
    }

    /**
     * Hands the node to the session registered for clientId and returns what addNode reports. When
     * no session is registered, the node is not added anywhere and ERR_INTERNAL is returned.
     */
    private ErrorConst resolveError(String clientId, TraceNode node) {
        TraceSession traceSession = TraceManager.getInstance().getTraceImpl(clientId);
        if(traceSession != null) {
            return traceSession.addNode(node, TraceSystem.USDK);
        }
        else {
            return ErrorConst.ERR_INTERNAL;
        }
    }

    /**
     * Server-receive node for the v2 SoftAP request. ctype is "1" for a secure config and "2"
     * otherwise. The ipm JSON always carries ssid (null becomes ""), search "1", timeout, bkgcnt
     * ("1" or "0" from isTimerValidInBackground) and the comma-joined typeid. domain and port
     * appear only when a domain is set, and country only when non-empty.
     */
    public TraceNode traceSoftApV2Request(uSDKSoftApConfigInfo configInfo, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftap_v2", "local", SpanKind.SR, parentNode);
        node.add("ctype", configInfo.isSecurity() ? "1" : "2");
        node.add("cfg", "2");
        node.add("ver", "4.5.01");
        JsonObject2 json = new JsonObject2();
        json.put("ssid", configInfo.getSsid() == null ? "" : configInfo.getSsid());
        json.put("search", "1");
        json.put("timeout", configInfo.getTimeout());
        json.put("bkgcnt", configInfo.isTimerValidInBackground() ? "1" : "0");
        json.put("typeid", joinList(configInfo.getUplusIDList()));
        if(!TextUtils.isEmpty(configInfo.getMainGatewayDomain())) {
            json.put("domain", configInfo.getMainGatewayDomain());
            json.put("port", configInfo.getMainGatewayPort());
        }
        if(!TextUtils.isEmpty(configInfo.getCountry())) {
            json.put("country", configInfo.getCountry());
        }
        node.add("ipm", json.toJsonString());
        resolveError("bind", node);
        return node;
    }

    /**
     * Server-send node for the v2 SoftAP result; the parent node also serves as the related SR
     * node.
     */
    public TraceNode traceSoftApV2Result(uSDKErrorConst error, uSDKDevice device, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftap_v2", "local", SpanKind.SS, parentNode);
        node.setRelatedSRNode(parentNode);
        node.add("ver", "4.5.01");
        // With a null error, no code is added. dId and stype are added only for RET_USDK_OK with a
        // non-null device.
        if(error != null) {
            node.add("code", String.valueOf(error.getErrorId()));
            if(uSDKErrorConst.RET_USDK_OK == error && device != null) {
                node.add("dId", device.getDeviceId());
                // A negative security version gives null. For example, -1 gives null and 2 gives
                // "2".
                node.add("stype", device.getSecurityVersion() > -1 ? String.valueOf(device.getSecurityVersion()) : null);
            }
        }
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-receive node carrying the raw integer code as text, plus the device id when config
     * info is present.
     */
    public TraceNode traceSoftApInfoCode(int code, SoftApDeviceConfigInfo deviceConfigInfo, TraceNode parentNode) {
        TraceNode node = createNode("getSoftApDeviceConfigInfo", "local", SpanKind.CR, parentNode);
        node.add("code", "" + code);
        if(deviceConfigInfo != null) {
            node.add("dId", deviceConfigInfo.getDeviceId());
        }
        resolveError("bind", node);
        return node;
    }

    /**
     * configResult and its errorCode must be non-null, since the code field reads errorCode
     * unconditionally. The MAC becomes dId only on RET_USDK_OK with non-null config info.
     */
    public TraceNode traceSoftApInfoResult(uSDKDeviceManager.ConfigResult configResult, TraceNode parentNode) {
        TraceNode node = createNode("getSoftApDeviceConfigInfo", "local", SpanKind.SS, parentNode);
        node.add("ver", "4.5.01");
        if(configResult.errorCode == uSDKErrorConst.RET_USDK_OK) {
            if(configResult.configInfo != null) {
                node.add("dId", configResult.configInfo.getMac());
            }
        }
        node.add("code", String.valueOf(configResult.errorCode.getErrorId()));

        resolveError("bind", node);
        return node;
    }

    /**
     * Server-receive node for the SoftAP info request, with cfg "2".
     */
    public TraceNode traceSoftApInfoRequest(TraceNode parentNode) {
        TraceNode node = createNode("getSoftApDeviceConfigInfo", "local", SpanKind.SR, parentNode);
        node.add("cfg", "2");
        node.add("ver", "4.5.01");
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-send node with cfg "2"; it carries the same fields as traceSoftApStart.
     */
    public TraceNode traceSoftApInfoStart(TraceNode parentNode) {
        TraceNode node = createNode("getSoftApDeviceConfigInfo", "local", SpanKind.CS, parentNode);
        node.add("cfg", "2");
        resolveError("bind", node);
        return node;
    }

    /**
     * errorConst must be non-null because its id is always added. The MAC is added as dId only on
     * RET_USDK_OK with non-null config info.
     */
    public TraceNode traceSoftApInfoFailure(uSDKErrorConst errorConst, uSDKDeviceConfigInfo deviceConfigInfo, TraceNode parentNode) {
        TraceNode node = createNode("getSoftApDeviceConfigInfo", "local", SpanKind.CR, parentNode);

        if(errorConst == uSDKErrorConst.RET_USDK_OK && deviceConfigInfo != null) {
            node.add("dId", deviceConfigInfo.getMac());
        }

        node.add("code", String.valueOf(errorConst.getErrorId()));

        resolveError("bind", node);
        return node;
    }

    /**
     * Client-send node for bind info. stype is null for a negative type, and the same rule applies
     * in every bind method below.
     */
    public TraceNode traceBindInfoStart(String deviceId, int type, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.CS, parentNode);
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("dId", deviceId);

        resolveError("bind", node);
        return node;
    }

    /**
     * Server-receive node; the token goes inside the ipm JSON, with null stored as "".
     */
    public TraceNode traceBindTokenRequest(String deviceId, int type, String token, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.SR, parentNode);
        node.add("dId", deviceId);
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("ver", "4.5.01");

        JsonObject2 json = new JsonObject2();
        json.put("token", token == null ? "" : token);
        node.add("ipm", json.toJsonString());

        resolveError("bind", node);
        return node;
    }

    /**
     * Server-send node: bindinfo goes into the ipm JSON (null becomes ""), and the numeric code is
     * added as text.
     */
    public TraceNode traceBindInfoDetail(String deviceId, int type, String bindInfo, int code, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.SS, parentNode);
        node.add("dId", deviceId);

        JsonObject2 json = new JsonObject2();
        json.put("bindinfo", bindInfo == null ? "" : bindInfo);
        node.add("ipm", json.toJsonString());

        node.add("code", String.valueOf(code));
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("ver", "4.5.01");

        resolveError("bind", node);
        return node;
    }

    /**
     * Builds the same SR node and fields as traceBindTokenRequest.
     */
    public TraceNode traceBindTokenResult(String deviceId, int type, String token, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.SR, parentNode);
        node.add("dId", deviceId);
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("ver", "4.5.01");

        JsonObject2 json = new JsonObject2();
        json.put("token", token == null ? "" : token);
        node.add("ipm", json.toJsonString());

        resolveError("bind", node);
        return node;
    }

    /**
     * Builds the same SS node and fields as traceBindInfoDetail.
     */
    public TraceNode traceBindDetailFailure(String deviceId, int type, String bindInfo, int code, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.SS, parentNode);
        node.add("dId", deviceId);

        JsonObject2 json = new JsonObject2();
        json.put("bindinfo", bindInfo == null ? "" : bindInfo);
        node.add("ipm", json.toJsonString());

        node.add("code", String.valueOf(code));
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("ver", "4.5.01");

        resolveError("bind", node);
        return node;
    }

    /**
     * Client-send node with the same fields as traceBindInfoStart.
     */
    public TraceNode traceBindInfoCancel(String deviceId, int type, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.CS, parentNode);
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-receive node with stype, the integer code as text, and dId.
     */
    public TraceNode traceBindInfoResult(String deviceId, int code, int type, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.CR, parentNode);
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("code", "" + code);
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }

    /**
     * Builds the same fields as traceBindInfoResult.
     */
    public TraceNode traceBindInfoFailure(String deviceId, int code, int type, TraceNode parentNode) {
        TraceNode node = createNode("getDeviceBindInfo", "local", SpanKind.CR, parentNode);
        node.add("stype", type > -1 ? String.valueOf(type) : null);
        node.add("code", "" + code);
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }

    /**
     * The operation name is the cloud binder base URL plus the bind path. The endpoint is "http"
     * and the kind is client-send.
     */
    public TraceNode traceHttpBindRequest(String deviceId, TraceNode parentNode) {
        TraceNode node = createNode(uSDKDeviceManager.CloudDeviceBinder.baseUrl + "/uds/v1/protected/bindDevice", "http", SpanKind.CS, parentNode);
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-receive node for the HTTP bind; the code string is added unchanged.
     */
    public TraceNode traceHttpBindResult(String deviceId, String code, TraceNode parentNode) {
        TraceNode node = createNode(uSDKDeviceManager.CloudDeviceBinder.baseUrl + "/uds/v1/protected/bindDevice", "http", SpanKind.CR, parentNode);
        node.add("code", code);
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }

    /**
     * Server-receive node for SmartLink with cfg "1" and ctype "1" or "2" from isSecurity. The ipm
     * JSON holds the comma-joined typeid, ssid (null becomes "") and timeout.
     */
    public TraceNode traceSmartLinkRequest(String ssid, String deviceId, boolean isSecurity, ArrayList<String> typeIDList, int timeOut, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySmartLink", "local", SpanKind.SR, parentNode);
        node.add("ctype", isSecurity ? "1" : "2");
        node.add("cfg", "1");
        node.add("dId", deviceId);
        node.add("ver", "4.5.01");
        JsonObject2 json = new JsonObject2();
        json.put("typeid", joinList(typeIDList));
        json.put("ssid", ssid == null ? "" : ssid);
        json.put("timeout", timeOut);
        node.add("ipm", json.toJsonString());
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-send node; the dId field carries the deviceType argument.
     */
    public TraceNode traceSmartLinkStart(boolean isSecurity, String deviceType, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySmartLink", "local", SpanKind.CS, parentNode);
        node.add("ctype", isSecurity ? "1" : "2");
        node.add("cfg", "1");
        node.add("dId", deviceType);
        resolveError("bind", node);
        return node;
    }

    /**
     * The code is the integer as text, and dId is added only when it is 0. Example: error 0 adds
     * code "0" and dId, while error 5 adds code "5" alone.
     */
    public TraceNode traceSmartLinkConfig(int error, String deviceId, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySmartLink", "local", SpanKind.CR, parentNode);
        node.add("code", "" + error);
        if(error == 0) {
            node.add("dId", deviceId);
        }
        resolveError("bind", node);
        return node;
    }

    /**
     * Code is added only when configResult and its error are non-null. On RET_USDK_OK with a
     * device, it adds dId, stype from the securityVersion argument, and scm.
     */
    public TraceNode traceSmartLinkConfigResult(APSmartConfigResult configResult, String deviceType, int securityVersion, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySmartLink", "local", SpanKind.SS, parentNode);
        node.add("ver", "4.5.01");
        if(configResult != null && configResult.getResultError() != null) {
            node.add("code", String.valueOf(configResult.getResultError().getErrorId()));
            if(configResult.getResultError() == uSDKErrorConst.RET_USDK_OK && configResult.getDevice() != null) {
                node.add("dId", configResult.getDevice().getDeviceId());
                node.add("stype", securityVersion > -1 ? String.valueOf(securityVersion) : null);
                node.add("scm", configResult.getScm());
            }
        }
        resolveError("bind", node);
        return node;
    }

    /**
     * No-password server-receive node with ctype fixed at "2" and cfg "1". typeid is a single
     * string, with null stored as "".
     */
    public TraceNode traceNoPasswordRequest(String deviceId, String typeId, int timeOut, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceByNoPassword", "local", SpanKind.SR, parentNode);
        node.add("ctype", "2");
        node.add("cfg", "1");
        node.add("dId", deviceId);
        node.add("ver", "4.5.01");
        JsonObject2 json = new JsonObject2();
        json.put("typeid", typeId == null ? "" : typeId);
        json.put("timeout", timeOut);
        node.add("ipm", json.toJsonString());
        resolveError("bind", node);
        return node;
    }

    /**
     * Same rules as traceSmartLinkConfigResult, except that stype comes from the device's own
     * security version.
     */
    public TraceNode traceNoPasswordConfigResult(APSmartConfigResult configResult, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceByNoPassword", "local", SpanKind.SS, parentNode);
        node.add("ver", "4.5.01");
        if(configResult != null && configResult.getResultError() != null) {
            node.add("code", String.valueOf(configResult.getResultError().getErrorId()));
            if(configResult.getResultError() == uSDKErrorConst.RET_USDK_OK && configResult.getDevice() != null) {
                node.add("dId", configResult.getDevice().getDeviceId());
                node.add("stype", configResult.getDevice().getSecurityVersion() > -1 ? String.valueOf(configResult.getDevice().getSecurityVersion()) : null);
                node.add("scm", configResult.getScm());
            }
        }
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-send node for SoftAP info with cfg "2".
     */
    public TraceNode traceSoftApStart(TraceNode parentNode) {
        TraceNode node = createNode("getSoftApDeviceConfigInfo", "local", SpanKind.CS, parentNode);
        node.add("cfg", "2");
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-send SoftAP node; info must be non-null, and its MAC becomes dId.
     */
    public TraceNode traceSoftApStartWithInfo(uSDKDeviceConfigInfo info, boolean security, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftAp", "local", SpanKind.CS, parentNode);
        node.add("ctype", security ? "1" : "2");
        node.add("cfg", "2");
        node.add("dId", info.getMac());
        resolveError("bind", node);
        return node;
    }

    /**
     * Server-receive SoftAP node. search is "1" or "0" from isSearch. domain and port are added
     * only when a domain is set, and country only when non-empty.
     */
    public TraceNode traceSoftApRequest(uSDKDeviceConfigInfo info, boolean security, boolean isSearch, int timeout, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftAp", "local", SpanKind.SR, parentNode);
        node.add("ctype", security ? "1" : "2");
        node.add("cfg", "2");
        node.add("dId", info.getMac());
        node.add("ver", "4.5.01");
        JsonObject2 json = new JsonObject2();
        json.put("ssid", info.getApSsid() == null ? "" : info.getApSsid());
        json.put("search", isSearch ? "1" : "0");
        json.put("timeout", timeout);
        if(!TextUtils.isEmpty(info.getMainGatewayDomain())) {
            json.put("domain", info.getMainGatewayDomain());
            json.put("port", info.getMainGatewayPort());
        }

        if(!TextUtils.isEmpty(info.getCountry())) {
            json.put("country", info.getCountry());
        }
        node.add("ipm", json.toJsonString());
        resolveError("bind", node);
        return node;
    }

    /**
     * Client-receive node with the integer code as text and the device id.
     */
    public TraceNode traceSoftApResult(int error, String deviceId, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftAp", "local", SpanKind.CR, parentNode);
        node.add("code", "" + error);
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }

    /**
     * Builds the same fields as traceSoftApResult, in the opposite order.
     */
    public TraceNode traceSoftApFailure(int error, String deviceId, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftAp", "local", SpanKind.CR, parentNode);
        node.add("dId", deviceId);
        node.add("code", "" + error);
        resolveError("bind", node);
        return node;
    }

    /**
     * Builds the same node as traceSoftApStartWithInfo.
     */
    public TraceNode traceSoftApConfigStart(uSDKDeviceConfigInfo info, boolean security, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftAp", "local", SpanKind.CS, parentNode);
        node.add("ctype", security ? "1" : "2");
        node.add("cfg", "2");
        node.add("dId", info.getMac());
        resolveError("bind", node);
        return node;
    }

    /**
     * dId is first added from deviceType and added again with the device id on success. The code
     * field depends on a non-null result error.
     */
    public TraceNode traceSoftApConfigResult(APSmartConfigResult configResult, String deviceType, TraceNode parentNode) {
        TraceNode node = createNode("configDeviceBySoftAp", "local", SpanKind.SS, parentNode);
        node.add("ver", "4.5.01");
        node.add("dId", deviceType);
        if(configResult != null && configResult.getResultError() != null) {
            node.add("code", String.valueOf(configResult.getResultError().getErrorId()));
            if(uSDKErrorConst.RET_USDK_OK == configResult.getResultError() && configResult.getDevice() != null) {
                node.add("dId", configResult.getDevice().getDeviceId());
                node.add("stype", configResult.getDevice().getSecurityVersion() > -1 ? String.valueOf(configResult.getDevice().getSecurityVersion()) : null);
            }
        }
        resolveError("bind", node);
        return node;
    }

    /**
     * Server-receive node for v2 binding. The ipm JSON takes the client id from SessionInfo at
     * call time, dname (null becomes "") and the long timeout.
     */
    public TraceNode traceBindV2Request(String deviceId, String deviceName, long timeOut, TraceNode parentNode) {
        TraceNode node = createNode("bindDevice_v2", "local", SpanKind.SR, parentNode);
        node.add("ver", "4.5.01");
        node.add("dId", deviceId);
        JsonObject2 json = new JsonObject2();
        json.put("clientid", SessionInfo.getInstance().getClientId());
        json.put("dname", deviceName == null ? "" : deviceName);
        json.put("timeout", timeOut);
        node.add("ipm", json.toJsonString());
        resolveError("bind", node);
        return node;
    }

    /**
     * Server-send node for v2 binding, with the integer error as code and the device id.
     */
    public TraceNode traceBindV2Result(String deviceId, int error, TraceNode parentNode) {
        TraceNode node = createNode("bindDevice_v2", "local", SpanKind.SS, parentNode);
        node.add("ver", "4.5.01");
        node.add("code", String.valueOf(error));
        node.add("dId", deviceId);
        resolveError("bind", node);
        return node;
    }
}

package com.galdarix.uhome.smart.cloud;

import com.galdarix.uhome.smart.protocol.NameValuePair;

import java.util.ArrayList;

/**
 * Virtual device events from the cloud or the noumenon loop. The last int of each call is the
 * "from" of the message: 3 for the noumenon loop, 8 for the native core.
 */
public interface CloudCallback {
    void onStarting(int sdkResult, int errorCode);

    void onStarted(int sdkResult);

    void onCloudStateChanged(int cloudState, int errorCode);

    void onAuthToken(int res, String data, int errorCode);

    void onBindResult(String devId, int val, int result, int msgId);

    void onCloudMessage(String devId, int msgId, int subMsgId, int errorCode);

    void onDeviceRead(String devId, int requestId, String attrName, int errorCode);

    void onDeviceWrite(String devId, int requestId, String attrName, String value, int errorCode);

    void onDeviceOperation(String devId, int requestId, String operateName, ArrayList<NameValuePair> args, int errorCode);

    void onBusinessDown(String devId, String bizName, byte[] bizData, int errorCode);

    void onBindWindow(String devId, String sn, int val, int result);

    void onReserved(String devId, String key, int len, int err, int sn, int from);
}

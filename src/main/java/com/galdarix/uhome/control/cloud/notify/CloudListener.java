/*
 * Callback interface that CloudNotifyDispatcher calls, with one method for each push type:
 * connection state, business message, bind, unbind, device-list change and invalid token.
 */
package com.galdarix.uhome.control.cloud.notify;

import com.galdarix.uhome.control.cloud.connection.CloudConnectionState;
import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;

import java.util.List;

/**
 * <p>
 *     回调通知接口类
 */


public interface CloudListener {

    void onCloudStateChanged(CloudConnectionState state);

    void onBusinessMessage(String info);

    void onDeviceUnbind(String token, String devId);

    void onDeviceBind(String token, String devId, String typeId);

    void onDeviceListChanged(List<CloudDeviceInfo> devs);

    void onInvalidToken(String token);

}

package com.galdarix.uhome.control.cloud.connection;

import com.galdarix.uhome.control.cloud.json.notify.CloudDeviceInfo;

import java.util.List;

/**
 * Cloud user events forwarded by CloudControlService to the owner of the CloudConnection.
 */
public interface CloudCallback {

    void onConnectionStateChanged(CloudConnectionState state);

    void onInvalidToken(String token);

    void onDeviceUnbind(String token, String devId);

    void onDeviceBind(String token, String devId, String typeId);

    void onDeviceListSync(List<CloudDeviceInfo> cloudDevices);

    void onBusinessMessage(String info);
}

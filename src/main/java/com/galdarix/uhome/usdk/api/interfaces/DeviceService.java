/*
 * Declares the device operations: fetching a token, a device list and device info from a server at
 * a given address and port, plus sending commands and uploading raw bytes for a device id.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.ApInfo2;
import com.galdarix.uhome.usdk.api.BaseSmartRsp;
import com.galdarix.uhome.usdk.api.SmartOpRsp;
import com.galdarix.uhome.usdk.api.SmartReadRsp;

import java.util.List;

public interface DeviceService {
    BaseSmartRsp fetchToken(String svrIp, int port, String uid, String familyId);

    SmartOpRsp fetchDeviceList(String svrIp, int port, String uid, List<ApInfo2> apList);

    SmartReadRsp fetchDeviceInfo(String svrIp, int port, String ssid);

    void sendCommand(String did, int option, int cookie);

    void uploadData(String did, String type, byte[] data);
}

/*
 * Holds the mac reported in a ble_config_resp; BleUserService reads the result code through
 * getErrNo, which this class does not declare itself.
 */
package com.galdarix.uhome.ble.protocol.resp;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicResp;

/**
 * <p>
 * BleConfig  response 协议
 * <p>
 * protocol
 * *  {
 * *    "ble_config_resp" :
 * *      {
 * *          "mac" : "macaddress",
 * *
 * *      }
 * *  }
 */

public class ConfigResp extends BasicResp {

    @JsonField(name = "mac")
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        // A null mac throws; unlike ConfigReq, the value is kept as received, without
        // upper-casing.
        if (mac == null) {
            throw new IllegalArgumentException("BleConfigReq mac is null");
        }
        this.mac = mac;
    }
}

/*
 * Carries the device mac and Wi‑Fi credentials for one config run. The setters check and normalise
 * input and throw IllegalArgumentException on bad values, and buildJson wraps the annotated fields
 * under the ble_config_req key.
 */
package com.galdarix.uhome.ble.protocol.config;

import android.text.TextUtils;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicReq;

/**
 * BleConfig request 协议
 * <p>
 * protocol
 * *  {
 * *
 * *      "ble_config_req" :
 * *      {
 * *          "mac" : "macaddress",
 * *          "ssid" : " ssid",
 * *          "password" : " password"
 * *
 * *      }
 * *  }
 */

public class ConfigReq extends BasicReq {

    @JsonField(name = "mac")
    private String mac;

    @JsonField(name = "ssid")
    private String ssid;

    @JsonField(name = "password")
    private String password;

    @Override
    public String buildJson() {

        JsonObject2 jsonObject = new JsonObject2();
        // JsonUtils serialises the @JsonField members, so the inner object holds mac, ssid and
        // password under those names.
        jsonObject.put("ble_config_req", JsonUtils.toJson(this));
        return jsonObject.build();
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setMac(String mac) {
        if (mac == null) {
            throw new IllegalArgumentException("BleConfigReq mac is null");
        }
        // The mac is stored upper-cased, so aa:bb:cc becomes AA:BB:CC.
        this.mac = mac.toUpperCase();
    }

    public void setPassword(String password) {
        // A null password becomes an empty one; the limit is 64 characters, so 64 passes and 65
        // throws.
        String tmpPwd = password == null ? "" : password;
        if (tmpPwd.length() > 64) {
            throw new IllegalArgumentException("password length Illegal : " + tmpPwd);
        }
        this.password = tmpPwd;
    }

    public void setSsid(String ssid) {
        // A null or empty SSID throws; at most 32 characters are accepted, so a 33-character SSID
        // also throws.
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("ssid should not be null");
        }
        if (ssid.length() > 32) {
            throw new IllegalArgumentException("ssid length Illegal : " + ssid);
        }
        this.ssid = ssid;
    }


    @Override
    public String toString() {
        return "BleConfigReq{" +
                "mac='" + mac +
                ", ssid=" + ssid +
                ", password=" + password +
                '}';
    }
}

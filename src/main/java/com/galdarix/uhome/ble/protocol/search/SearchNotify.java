/*
 * Holds one ble_search_notify message that describes a found device, and routes itself to
 * NotifyDeviceHandler. That handler forwards mac, name and uplusId to the dispatcher; code is
 * stored here but is not forwarded.
 */
package com.galdarix.uhome.ble.protocol.search;

import android.text.TextUtils;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicNotify;
import com.galdarix.uhome.base.request.NotifyHandler;
import com.galdarix.uhome.ble.notify.NotifyDeviceHandler;

/**
 * <p>
 * 查找蓝牙协议
 * {
 * "ble_search_notify" :
 * {
 * "code" : 1,
 * "mac" : "sadafabfa",
 * "name" : "ercif",
 * "uplusId" : "SLHDDLSDHC"
 * }
 * }
 */
public class SearchNotify extends BasicNotify {

    @JsonField(name = "code")
    private int code;

    @JsonField(name = "mac")
    private String mac;

    @JsonField(name = "name")
    private String name;

    @JsonField(name = "uplusId")
    private String uplusId;

    @Override
    protected NotifyHandler getNotifyHandler() {
        return NotifyDeviceHandler.getInstance();
    }

    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMac(String mac) {
        // Non-empty macs are upper-cased, so ab:cd becomes AB:CD and the same device compares
        // equal in BleUserService's found list whatever its case; null and empty values are stored
        // unchanged.
        if(!TextUtils.isEmpty(mac)){
            this.mac = mac.toUpperCase();
        } else {
            this.mac = mac;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    @Override
    public String toString() {
        return "BleSearchNotify{" +
                "code=" + code +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", uplusId='" + uplusId + '\'' +
                '}';
    }
}

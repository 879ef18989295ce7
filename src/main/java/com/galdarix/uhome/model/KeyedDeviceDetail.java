/*
 * Extends DeviceDetail with one key string, bound to the JSON key key, which starts empty rather
 * than null.
 */
package com.galdarix.uhome.model;

public class KeyedDeviceDetail extends DeviceDetail {
    @com.alibaba.fastjson.annotation.JSONField(name = "key")
    private String key = "";

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {

        return key;
    }
}

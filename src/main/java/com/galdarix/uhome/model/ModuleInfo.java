/*
 * Holds a single key/value string pair from a DeviceModule's moduleInfos array, bound to the JSON
 * keys key and value.
 */
package com.galdarix.uhome.model;

public class ModuleInfo {
    @com.alibaba.fastjson.annotation.JSONField(name = "key")
    private String key;
    @com.alibaba.fastjson.annotation.JSONField(name = "value")
    private String value;

   

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

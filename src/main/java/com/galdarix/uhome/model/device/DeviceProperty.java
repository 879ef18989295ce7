/*
 * Holds the brand and model of a device plus a map of other string properties, used as
 * DeviceDescriptor's base property.
 */
package com.galdarix.uhome.model.device;

import java.util.Map;

public class DeviceProperty {
    @com.alibaba.fastjson.annotation.JSONField(name = "brand")
    private String brand;
    @com.alibaba.fastjson.annotation.JSONField(name = "model")
    private String model;
    /**
     * Each key under others in the JSON becomes one string entry here; getOthers returns the
     * stored map, so edits through it change this object.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "others")
    private Map<String, String> others;


    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOthers(Map<String, String> others) {
        this.others = others;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Map<String, String> getOthers() {
        return others;
    }
}

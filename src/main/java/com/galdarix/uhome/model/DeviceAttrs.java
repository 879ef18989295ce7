/*
 * Holds the brand and model strings of a device, bound to the JSON keys brand and model through
 * fastjson annotations; both stay null unless set or present in the input.
 */
package com.galdarix.uhome.model;

public class DeviceAttrs {
    @com.alibaba.fastjson.annotation.JSONField(name = "brand")
    private String brand;
    @com.alibaba.fastjson.annotation.JSONField(name = "model")
    private String model;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}

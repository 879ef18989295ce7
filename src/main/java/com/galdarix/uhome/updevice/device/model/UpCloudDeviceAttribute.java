/*
 * Mutable holder of a device's cloud brand and model strings.
 */
package com.galdarix.uhome.updevice.device.model;

/**
 * Cloud-side brand and model of a device.
 */
public class UpCloudDeviceAttribute {

    /**
     * The empty defaults are overwritten by the only constructor, so a null argument leaves the
     * field null.
     */
    private String brand = "";
    private String model = "";

    public UpCloudDeviceAttribute(String brand, String model) {
        this.brand = brand;
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }
    public String getModel() {
        return model;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "UpDeviceAttribute [ brand = " + brand + ", model = " + model + " ]";
    }
}

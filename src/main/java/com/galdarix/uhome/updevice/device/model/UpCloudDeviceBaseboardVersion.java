/*
 * Holds the software and hardware version strings of a device's baseboard, nested in UpCloudDevice
 * as baseboard; toString labels it UpBaseboardVersion.
 */
package com.galdarix.uhome.updevice.device.model;

public class UpCloudDeviceBaseboardVersion {

    private String software = "";
    private String hardware = "";

    /**
     * Arguments replace the empty-string defaults exactly as given, including null.
     */
    public UpCloudDeviceBaseboardVersion(String software, String hardware){
        this.software = software;
        this.hardware = hardware;
    }

    public String getHardware() {
        return hardware;
    }
    public String getSoftware() {
        return software;
    }
    public void setHardware(String hardware) {
        this.hardware = hardware;
    }
    public void setSoftware(String software) {
        this.software = software;
    }
    @Override
    public String toString() {
        return "UpBaseboardVersion [ software = " + software + ", hardware = " + hardware + "]";
    }
}

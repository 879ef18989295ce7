/*
 * Holds the four smart-link version strings nested in UpCloudDeviceVersion. Each field reads and
 * writes a JSON key with a smartLink prefix, so software maps to smartLinkSoftwareVersion and
 * platform to smartLinkPlatform.
 */
package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;

public class UpCloudDeviceSmartLinkVersion {

    @SerializedName("smartLinkSoftwareVersion")
    private String software = "";

    @SerializedName("smartLinkHardwareVersion")
    private String hardware = "";

    @SerializedName("smartLinkDevfileVersion")
    private String devfile = "";

    @SerializedName("smartLinkPlatform")
    private String platform = "";

    /**
     * Arguments are stored as given; UpCloudDeviceVersion builds its default instance with four
     * empty strings.
     */
    public UpCloudDeviceSmartLinkVersion(String software, String hardware, String devfile, String platform){
        this.software = software;
        this.hardware = hardware;
        this.devfile = devfile;
        this.platform = platform;
    }

    public String getDevfile() {
        return devfile;
    }
    public String getHardware() {
        return hardware;
    }
    public String getPlatform() {
        return platform;
    }
    public String getSoftware() {
        return software;
    }
    public void setDevfile(String devfile) {
        this.devfile = devfile;
    }
    public void setHardware(String hardware) {
        this.hardware = hardware;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setSoftware(String software) {
        this.software = software;
    }
    /**
     * Prints the Java field names, not the JSON keys, under the label UpSmartLinkVersion.
     */
    @Override
    public String toString() {
        return "UpSmartLinkVersion [ software = " + software + ", hardware = " + hardware + ", devfile = " + devfile
                + ", platform = " + platform + " ]";
    }
}

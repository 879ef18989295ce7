/*
 * Groups the smart-link versions with the protocol version string read from the JSON key
 * eProtocolVer. UpCloudDevice holds this object as version, which has no default there.
 */
package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;

public class UpCloudDeviceVersion {

    /**
     * Its own default is an all-empty UpCloudDeviceSmartLinkVersion, which the constructor
     * replaces with whatever it receives.
     */
    private UpCloudDeviceSmartLinkVersion smartlink = new UpCloudDeviceSmartLinkVersion("", "", "", "");

    @SerializedName("eProtocolVer")
    private String eppProtocal = "";

    public UpCloudDeviceVersion(UpCloudDeviceSmartLinkVersion smartlink, String eppProtocal){
        this.smartlink = smartlink;
        this.eppProtocal = eppProtocal;
    }

    public String getEppProtocal() {
        return eppProtocal;
    }
    public UpCloudDeviceSmartLinkVersion getSmartlink() {
        return smartlink;
    }
    public void setEppProtocal(String eppProtocal) {
        this.eppProtocal = eppProtocal;
    }
    public void setSmartlink(UpCloudDeviceSmartLinkVersion smartlink) {
        this.smartlink = smartlink;
    }
    @Override
    public String toString() {
        return "UpDeviceVersion [ smartlink = " + smartlink + ", eppProtocal = " + eppProtocal + " ]";
    }
}

/*
 * Holds four smart-link version strings as a plain serializable bean; unlike the neighbouring
 * wrappers it extends no library model, and its values are set one by one through setters instead
 * of a constructor.
 */
package com.galdarix.uhome.goodair.devices.bean;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so a new instance has all four fields null until
 * each setter runs.
 */
public class SmartLinkVersion implements Serializable {
    private static final long serialVersionUID = -3304309227552084465L;
    private String smartLinkDevfileVersion;
    private String smartLinkHardwareVersion;
    private String smartLinkPlatform;
    private String smartLinkSoftwareVersion;

    public String getSmartLinkDevfileVersion() {
        return smartLinkDevfileVersion;
    }

    public String getSmartLinkHardwareVersion() {
        return smartLinkHardwareVersion;
    }

    public String getSmartLinkPlatform() {
        return smartLinkPlatform;
    }

    public String getSmartLinkSoftwareVersion() {
        return smartLinkSoftwareVersion;
    }

    public void setSmartLinkDevfileVersion(String smartLinkDevfileVersion) {
        this.smartLinkDevfileVersion = smartLinkDevfileVersion;
    }

    public void setSmartLinkHardwareVersion(String smartLinkHardwareVersion) {
        this.smartLinkHardwareVersion = smartLinkHardwareVersion;
    }

    public void setSmartLinkPlatform(String smartLinkPlatform) {
        this.smartLinkPlatform = smartLinkPlatform;
    }

    public void setSmartLinkSoftwareVersion(String smartLinkSoftwareVersion) {
        this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
    }
}

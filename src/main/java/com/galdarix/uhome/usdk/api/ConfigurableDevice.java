/*
 * Read-only wrapper that exposes a ScanDevice from the search manager to callers of this API. Each
 * getter delegates to the wrapped object. getDeviceType converts the scan-side enum into
 * uSDKDeviceTypeConst by constant name. The constructor is protected, so instances come from this
 * package or a subclass.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.search.manager.ScanDevice;

public class ConfigurableDevice {
    private ScanDevice scanDevice;

    protected ConfigurableDevice(ScanDevice device){
        this.scanDevice = device;
    }

    public String getConfigType(){
        return this.scanDevice.getConfigType();
    }


    public String getDevId(){
        return this.scanDevice.getDevId();
    }

    public String getDevIdSuffix(){
        return this.scanDevice.getDevIdSuffix();
    }


    /**
     * The conversion goes by enum constant name: the scan type's name() is passed to
     * uSDKDeviceTypeConst.getInstance, which decides the result for that name.
     */
    public uSDKDeviceTypeConst getDeviceType(){
        return uSDKDeviceTypeConst.getInstance(this.scanDevice.getDeviceType().name());
    }

    public String getManufacturer(){
        return this.scanDevice.getManufacturer();
    }

    public String getTag(){
        return this.scanDevice.getTag();
    }

    public String getVersion(){
        return this.scanDevice.getVersion();
    }

    public boolean isSafe(){
        return this.scanDevice.isSafe();
    }

    public boolean isSupportNoPwdConfig(){
        return this.scanDevice.isSupportNoPwdConfig();
    }

    @Override
    public String toString() {
        // Falls back to Object's output, so the printed text holds no scan fields.
        return super.toString();
    }
}

package com.galdarix.uhome.control.base.json.resp;

/**
 * Reply to a device operation; only sn, errNo, devId, reason and subDev.
 */
public class DeviceOperResp extends BasicDeviceResp {
    @Override
    public String toString() {
        return "DeviceOperResp{" + super.toString() + '}';
    }
}

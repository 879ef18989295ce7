package com.galdarix.uhome.control.base.json.resp;

/**
 * Reply to an attribute write; only sn, errNo, devId, reason and subDev.
 */
public class DeviceAttrWriteResp extends BasicDeviceResp {
    @Override
    public String toString() {
        return "DeviceAttrWriteResp{" + super.toString() + '}';
    }
}

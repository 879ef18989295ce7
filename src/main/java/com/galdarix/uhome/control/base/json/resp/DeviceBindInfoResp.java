package com.galdarix.uhome.control.base.json.resp;

import app.sdk.core.json.annotation.JsonField;

/**
 * Reply to a bind info request, carrying the bind info of the device.
 */
public class DeviceBindInfoResp extends BasicDeviceResp {
    @JsonField(name = "info")
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "DeviceBindInfoResp{" + super.toString() + ", info=" + info + '}';
    }
}

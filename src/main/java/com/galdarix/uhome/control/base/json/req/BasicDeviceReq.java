package com.galdarix.uhome.control.base.json.req;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicReq;

/**
 * Request addressed to one device; subclasses name the protocol key in buildJson.
 */
public abstract class BasicDeviceReq extends BasicReq {
    @JsonField(name = "devId")
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String toString() {
        return "sn=" + getSn() + ", devId=" + devId;
    }
}

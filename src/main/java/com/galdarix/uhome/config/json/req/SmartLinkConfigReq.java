/*
 * Holds what a smartlink configuration needs: access point ssid, password and security code, a
 * device id, a list of type ids and a timeout. buildJson nests the JsonUtils form of these fields
 * under smartlink_config_req. ConfigProtocol.registerSmartlink pairs this request with
 * SmartLinkConfigResp. toString leaves the password out, so the object can be logged without it.
 */
package com.galdarix.uhome.config.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicReq;

import java.util.ArrayList;

/**
 * Request sent under "smartlink_config_req".
 */
public class SmartLinkConfigReq extends BasicReq {
    @JsonField(name = "apSsid")
    private String apSsid;

    /**
     * Serialized into the JSON body like every other annotated field, but left out of toString.
     */
    @JsonField(name = "apPassword")
    private String apPassword;

    @JsonField(name = "devId")
    private String devId;

    /**
     * Unlike NoPasswordRxAckReq's single string, this is a list of type ids. It stays null until
     * setTypeId is called, and the setter stores the caller's list itself, so later changes to
     * that list show up here.
     */
    @JsonField(name = "typeId")
    private ArrayList<String> typeId;

    @JsonField(name = "timeout")
    private int timeout;

    /**
     * Int code with no validation here; 0 until set.
     */
    @JsonField(name = "security")
    private int security;

    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("smartlink_config_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public ArrayList<String> getTypeId() {
        return typeId;
    }

    public void setTypeId(ArrayList<String> typeId) {
        this.typeId = typeId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    @Override
    public String toString() {
        // Omits apPassword on purpose of output: every other field appears, the password never
        // does.
        return "SmartLinkConfigReq{sn=" + getSn() + ", apSsid=" + apSsid + ", devId=" + devId + ", typeId=" + typeId + ", timeout=" + timeout + ", security=" + security + '}';
    }
}

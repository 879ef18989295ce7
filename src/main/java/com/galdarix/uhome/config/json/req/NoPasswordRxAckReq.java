/*
 * Carries a device id, a single type id and a timeout for the nopassword_rxack exchange, which
 * ConfigProtocol pairs with NoPasswordRxAckResp. buildJson turns the annotated fields into JSON
 * through JsonUtils and nests the result under the one key nopassword_rxack_req.
 */
package com.galdarix.uhome.config.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicReq;

/**
 * Request sent under "nopassword_rxack_req".
 */
public class NoPasswordRxAckReq extends BasicReq {
    @JsonField(name = "devId")
    private String devId;

    @JsonField(name = "typeId")
    private String typeId;

    /**
     * Plain int with no range check; it holds 0 until setTimeout is called.
     */
    @JsonField(name = "timeout")
    private int timeout;

    /**
     * Wraps rather than returns the serialized fields, so the body always sits one level down
     * under the request key.
     */
    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("nopassword_rxack_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "NoPasswordRxAckReq{sn=" + getSn() + ", devId=" + devId + ", typeId=" + typeId + ", timeout=" + timeout + '}';
    }
}

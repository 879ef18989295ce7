/*
 * Builds a smartlink error-info query with no fields of its own. ConfigProtocol.registerSoftAP
 * pairs it with SmartLinkErrInfoGetResp.
 */
package com.galdarix.uhome.config.json.req;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;

import com.galdarix.uhome.base.json.BasicReq;

/**
 * Request sent under "smartlink_errinfo_get_req".
 */
public class SmartLinkErrInfoGetReq extends BasicReq {
    @Override
    public String buildJson() {
        JsonObject2 jb = new JsonObject2();
        jb.put("smartlink_errinfo_get_req", JsonUtils.toJson(this));
        return jb.toJsonString();
    }

    @Override
    public String toString() {
        return "SmartLinkErrInfoGetReq{sn=" + getSn() + '}';
    }
}

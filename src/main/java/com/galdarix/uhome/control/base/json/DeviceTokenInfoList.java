/*
 * Holds the parsed token list reply: a return code string and the array of DeviceTokenInfo
 * entries.
 */
package com.galdarix.uhome.control.base.json;

import app.sdk.core.json.annotation.JsonField;

/**
 * Reply of the cloud device token list query.
 */
public class DeviceTokenInfoList {
    @JsonField(name = "retCode")
    private String retCode;

    /**
     * Null until parsing sets it. getTokenList returns this same array, not a copy.
     */
    @JsonField(name = "tokenList")
    private DeviceTokenInfo[] tokenList;

    public String getRetCode() {
        return retCode;
    }

    public DeviceTokenInfo[] getTokenList() {
        return tokenList;
    }
}

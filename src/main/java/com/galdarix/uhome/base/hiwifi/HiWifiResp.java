/*
 * Response envelope of the router API, filled by fastjson. It has an outer code and msg and an
 * inner app_code, app_msg and app_data, where app_data is itself JSON text that callers parse a
 * second time.
 */
package com.galdarix.uhome.base.hiwifi;

import com.alibaba.fastjson.annotation.JSONField;

public class HiWifiResp {
    /**
     * JSONField names tie each field to its snake_case key. A key absent from the response leaves
     * an int at 0 and a String at null, so a missing code reads as success.
     */
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "app_code")
    private int appCode;
    @JSONField(name = "app_msg")
    private String appMsg;
    @JSONField(name = "app_data")
    private String appData;

    public int getAppCode() {
        return appCode;
    }

    public String getAppData() {
        return appData;
    }

    public String getAppMsg() {
        return appMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setAppMsg(String appMsg) {
        this.appMsg = appMsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "HiWifiResp{" +
                "code=" + code +
                ", msg=" + msg +
                ", appCode=" + appCode +
                ", appMsg=" + appMsg +
                ", appData=" + appData +
                "}";
    }
}

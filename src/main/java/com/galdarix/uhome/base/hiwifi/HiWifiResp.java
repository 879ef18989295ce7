package com.galdarix.uhome.base.hiwifi;

import c.e.a.b.a.b_2;

public class HiWifiResp {
    @b_2(b = "code")
    private int code;
    @b_2(b = "msg")
    private String msg;
    @b_2(b = "app_code")
    private int appCode;
    @b_2(b = "app_msg")
    private String appMsg;
    @b_2(b = "app_data")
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

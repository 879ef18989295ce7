/*
 * Holds a return code and message passed to the ResultCallback failure and status handlers; with
 * no JSON annotations, binding uses the bean names retCode and retInfo.
 */
package com.galdarix.uhome.model;

/**
 * 通用响应模型
 */
public class RespCommonModel {
    private String retCode;
    private String retInfo;

    public String getRetCode() {
        return retCode;
    }


    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    @Override
    public String toString() {
        // Wraps both values in quotes, so a null field prints as retCode='null'.
        return "RespCommonModel{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
            '}';
    }
}

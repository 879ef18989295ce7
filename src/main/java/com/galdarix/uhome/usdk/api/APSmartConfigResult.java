/*
 * Mutable holder for one configuration outcome: an error code, the configured device and the scm
 * text, each set on its own through its setter and null until set.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 配网结果: 错误码, 配到的设备, 以及配网过程中设备上报的scm信息
 */
public class APSmartConfigResult {
    /**
     * Nothing here ties device to resultError, so device may be present or null whatever the error
     * code says.
     */
    private uSDKErrorConst resultError;
    private uSDKDevice device;
    private String scm;

    public uSDKErrorConst getResultError() {
        return resultError;
    }

    public void setResultError(uSDKErrorConst resultError) {
        this.resultError = resultError;
    }

    public uSDKDevice getDevice() {
        return device;
    }

    public void setDevice(uSDKDevice device) {
        this.device = device;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }
}

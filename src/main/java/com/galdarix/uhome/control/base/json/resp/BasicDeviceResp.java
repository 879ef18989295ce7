/*
 * Holds the JSON body of a device-related response on top of what BasicResp carries: a device id,
 * a list of integer sub-device entries and an integer reason, each bound to its JSON key through
 * @JsonField.
 */
package com.galdarix.uhome.control.base.json.resp;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicResp;

import java.util.ArrayList;

/**
 * 用于和设备相关的接口响应。
 * <p>包含设备ID、设备下的子设备列表和原因
 */
public class BasicDeviceResp extends BasicResp {


    @JsonField(name = "devId")
    private String devId;

    /**
     * A primitive int, so reason reads 0 until it is set or filled from JSON.
     */
    @JsonField(name = "reason")
    private int reason;

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * Stays null until set; getSubDev hands back this same list object, not a copy.
     */
    @JsonField(name = "subDev")
    private ArrayList<Integer> subDev;


    public BasicDeviceResp() {
        super();
    }

    /**
     * Sets only devId, leaving subDev null and reason 0.
     */
    public BasicDeviceResp(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public ArrayList<Integer> getSubDev() {
        return subDev;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setSubDev(ArrayList<Integer> subDev) {
        this.subDev = subDev;
    }

    @Override
    public String toString() {
        // Prints only this class's three fields, none of those inherited from BasicResp.
        return "BasicDeviceResp{" +
                "devId=" + devId +
                ", subDev=" + subDev +
                ", reason=" + reason +
                '}';
    }
}

package com.galdarix.uhome.goodair.bean;

/**
 * An extra function of a device: its command key, its attribute code, its name and its status
 * (a DeviceSwitchEnum name).
 */
public class ExtrasFunctionInfo {

    private String key;
    private String code;
    private String name;
    private String status;

    public ExtrasFunctionInfo(String key, String code, String name, String status) {
        this.key = key;
        this.code = code;
        this.name = name;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

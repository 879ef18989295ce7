package com.galdarix.uhome.goodair.bean;

/**
 * An extra function of a device: its name (the command enum's name), its attribute code, its
 * description and its status (a DeviceSwitchEnum name).
 */
public class ExtrasFunctionInfo {

    private String name;
    private String code;
    private String desc;
    private String status;

    public ExtrasFunctionInfo(String name, String code, String desc, String status) {
        this.name = name;
        this.code = code;
        this.desc = desc;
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

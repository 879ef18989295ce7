/*
 * Holds three permission flags for a device, read from the JSON keys view, set and control into
 * fields whose Java names differ from those keys. Each flag is a boxed Boolean, so it is null when
 * its key is absent and callers must check before unboxing.
 */
package com.galdarix.uhome.model.device;

/**
 * 设备权限
 */
public class DeviceAuth {
    /**
     * 查看设备权限
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "view")
    private Boolean canView;
    /**
     * 设置设备的权限
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "set")
    private Boolean canSet;
    /**
     * 控制设备的权限
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "control")
    private Boolean canControl;


    public Boolean getCanView() {
        return canView;
    }

    public void setCanView(Boolean canView) {
        this.canView = canView;
    }

    public Boolean getCanSet() {
        return canSet;
    }

    public void setCanSet(Boolean canSet) {
        this.canSet = canSet;
    }

    public Boolean getCanControl() {
        return canControl;
    }

    public void setCanControl(Boolean canControl) {
        this.canControl = canControl;
    }
}

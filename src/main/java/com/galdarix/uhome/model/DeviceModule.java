/*
 * One module of a device: an id, a type string and an array of key/value ModuleInfo entries,
 * filled by fastjson from the moduleId, moduleType and moduleInfos keys.
 */
package com.galdarix.uhome.model;

public class DeviceModule {
    @com.alibaba.fastjson.annotation.JSONField(name = "moduleId")
    private String moduleId;
    @com.alibaba.fastjson.annotation.JSONField(name = "moduleType")
    private String moduleType;
    /**
     * Entries stay in array order and duplicate keys are not merged, so finding a value means
     * scanning the array.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "moduleInfos")
    private ModuleInfo[] moduleInfos;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleInfos(ModuleInfo[] moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public ModuleInfo[] getModuleInfos() {
        return moduleInfos;
    }
}

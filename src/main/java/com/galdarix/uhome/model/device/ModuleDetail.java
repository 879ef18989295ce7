/*
 * Holds one module in a DeviceDescriptor's set: an id, a type and its info entries as a string map
 * rather than the ModuleInfo array that DeviceModule uses.
 */
package com.galdarix.uhome.model.device;

import java.util.Map;

public class ModuleDetail {
    /**
     * The public no-argument constructor lets fastjson create an instance and then fill its fields
     * through the setters.
     */
    public ModuleDetail() {
    }

    @com.alibaba.fastjson.annotation.JSONField(name = "moduleId")
    private String moduleId;
    @com.alibaba.fastjson.annotation.JSONField(name = "moduleType")
    private String moduleType;
    /**
     * A map keeps one value per key, so duplicate info keys in the JSON collapse to a single
     * entry.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "moduleInfos")
    private Map<String, String> moduleInfos;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleInfos(Map<String, String> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public Map<String, String> getModuleInfos() {
        return moduleInfos;
    }
}

package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * One module of a device. Its details are an array of ModuleInfo key/value pairs.
 */
public class DeviceModule {
	@JsonField(name ="moduleId" )
	private String moduleId;
	@JsonField(name ="moduleInfos" )
	private ModuleInfo[] moduleInfos;
	@JsonField(name ="moduleType" )
	private String moduleType;
	/**
	 * @return moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}
	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	
	/**
	 * @param moduleInfos the moduleInfos to set
	 */
	public void setModuleInfos(ModuleInfo[] moduleInfos) {
		this.moduleInfos = moduleInfos;
	}
	/**
	 * @return moduleType
	 */
	public String getModuleType() {
		return moduleType;
	}
	/**
	 * @param moduleType the moduleType to set
	 */
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
	/**
	 * @return moduleInfos
	 */
	public ModuleInfo[] getModuleInfos() {
		// Returns the stored array itself, not a copy, and it may be null.
		return moduleInfos;
	}
	
	
}

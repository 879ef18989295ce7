package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * Three type identifiers kept as strings. Nothing here validates them or enforces any relation
 * between mainType, deviceType and typeId.
 */
public class TypeInfo {
	@JsonField(name ="mainType" )
	private String mainType;
	@JsonField(name ="deviceType" )
	private String deviceType;
	@JsonField(name ="typeId" )
	private String typeId;
	/**
	 * @return mainType
	 */
	public String getMainType() {
		return mainType;
	}
	/**
	 * @param mainType the mainType to set
	 */
	public void setMainType(String mainType) {
		this.mainType = mainType;
	}
	/**
	 * @return deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}
	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @return typeId
	 */
	public String getTypeId() {
		return typeId;
	}
	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	
}

/*
 * Holds one device record whose fields map to JSON keys through JsonField: a name and id, a
 * ProductInfo under attrs, an array of DeviceModule, a TypeInfo, a Location2, an Address2 and a
 * status flag. Setters store the given reference as is and getters return it unchanged.
 */
package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

public class DeviceInfo {

	@JsonField(name = "name")
	private String name;

	@JsonField(name = "attrs")
	private ProductInfo attrs;

	@JsonField(name = "deviceModules")
	private DeviceModule[] deviceModules;

	@JsonField(name = "id")
	private String id;

	@JsonField(name = "typeInfo")
	private TypeInfo typeInfo;

	@JsonField(name = "location")
	private Location2 location;

	@JsonField(name = "address")
	private Address2 address;

	/**
	 * Starts as false, so a record whose status is never set reads false; setStatus(null) can
	 * still make it null.
	 */
	@JsonField(name = "status")
	private Boolean status = false;

	public String getId() {
		return id;
	}

	public void setAddress(Address2 address) {
		this.address = address;
	}

	public void setAttrs(ProductInfo attrs) {
		this.attrs = attrs;
	}

	public void setLocation(Location2 location) {
		this.location = location;
	}

	public void setTypeInfo(TypeInfo typeInfo) {
		this.typeInfo = typeInfo;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDeviceModules(DeviceModule[] deviceModules) {
		this.deviceModules = deviceModules;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProductInfo getAttrs() {
		return attrs;
	}

	public TypeInfo getTypeInfo() {
		return typeInfo;
	}

	public DeviceModule[] getDeviceModules() {
		return deviceModules;
	}

	public Location2 getLocation() {
		return location;
	}

	public Address2 getAddress() {
		return address;
	}

	public Boolean getStatus() {
		return status;
	}

}

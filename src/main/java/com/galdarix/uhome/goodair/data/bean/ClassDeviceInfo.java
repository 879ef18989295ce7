/*
 * Names one group of devices with an id and a name and lists its CloudDevice entries.
 * DeviceListResult holds a list of these groups.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

public class ClassDeviceInfo {
	private String id;
	private String name;
	/**
	 * Null until setDevList is called, so callers check for null before they iterate.
	 */
	private List<CloudDevice> devList;
	public List<CloudDevice> getDevList() {
		return devList;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setDevList(List<CloudDevice> devList) {
		this.devList = devList;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}

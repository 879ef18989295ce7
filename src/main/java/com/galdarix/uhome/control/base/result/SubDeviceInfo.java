/*
 * Holds a sub-device type and an optional list of Device entries. setSubDeviceType drops the list,
 * and addAttr ignores additions until resetAttrs makes a new empty list. getAttrs returns a copy
 * of the list, or null if none exists.
 */
package com.galdarix.uhome.control.base.result;

import com.galdarix.uhome.control.base.device.Device;

import java.util.ArrayList;

public class SubDeviceInfo {
	private int subDeviceType;
	private ArrayList<Device> attrs;
	
	public int getSubDeviceType() {
		return subDeviceType;
	}
	public void setSubDeviceType(int subDeviceType) {
		this.subDeviceType = subDeviceType;
		// Changing the type discards any collected entries, so resetAttrs must be called again
		// before addAttr has effect.
		attrs = null;
	}
	public void addAttr(Device dev) {
		if (attrs == null) {
			return;
		}
		
		attrs.add(dev);
	}
	public void resetAttrs() {
		attrs = new ArrayList<Device>();
	}
	public ArrayList<Device> getAttrs() {
		if (attrs == null) {
			return null;
		}
		
		return new ArrayList<Device>(attrs);
	}
	@Override
	public String toString() {
		return "SubDeviceInfo{" + subDeviceType + "}";
	}
}

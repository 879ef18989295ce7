/*
 * Extends BaseResult with description, state and ts values, all kept as raw strings. It declares
 * Serializable itself and does not declare a serialVersionUID.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class DeviceFilterStateResult extends BaseResult implements Serializable {
	private String desc;
	private String state;
	private String ts;
	public String getDesc() {
		return desc;
	}
	public String getState() {
		return state;
	}
	public String getTs() {
		return ts;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	
}

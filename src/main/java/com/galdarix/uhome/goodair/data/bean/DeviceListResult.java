/*
 * Returns devices grouped: a list of ClassDeviceInfo, each holding its own CloudDevice list. A
 * flat device list has to be built by walking every group.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceListResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 2621478361335267138L;
	private List<ClassDeviceInfo> classDevList;

	public List<ClassDeviceInfo> getClassDevList() {
		return classDevList;
	}

	public void setClassDevList(List<ClassDeviceInfo> classDevList) {
		this.classDevList = classDevList;
	}
}

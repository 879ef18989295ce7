/*
 * Extends UpCloudDevice with one extra devType string. Both argument constructors pass their
 * values straight to superclass constructors and fill the slots they do not take with empty
 * strings. devType is never passed to the superclass and is set only through its own setter.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;

/**
 * 云端设备信息
 */
public class CloudDevice extends UpCloudDevice {
	
	
	public CloudDevice() {
		super();
	}

	/**
	 * Passes three empty strings between name and sn, so those superclass slots hold "" instead of
	 * null.
	 */
	public CloudDevice(String did, String name, String sn, UpCloudDeviceStatus status, UpCloudDeviceLocation location, UpCloudDeviceAttribute attribute, UpCloudDeviceType type, UpCloudDeviceVersion version, UpCloudDeviceBaseboardVersion baseboardVersion) {
		super(did, name, "", "", "", sn, status, location, attribute, type, version, baseboardVersion);
	}
	
	/**
	 * Passes only two empty strings before sn and appends pic as the last argument, which selects
	 * a different superclass constructor than the overload above.
	 */
	public CloudDevice(String did, String name, String sn, UpCloudDeviceStatus status, UpCloudDeviceLocation location, UpCloudDeviceAttribute attribute, UpCloudDeviceType type, UpCloudDeviceVersion version, UpCloudDeviceBaseboardVersion baseboardVersion, String pic) {
		super(did, name, "", "", sn, status, location, attribute, type, version, baseboardVersion, pic);
	}

	/**
	 * Stays null after any constructor until setDevType is called.
	 */
	private String devType;

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}
	
}

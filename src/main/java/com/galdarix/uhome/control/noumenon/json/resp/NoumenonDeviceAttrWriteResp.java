/*
 * An attribute-write response that only adds its class name around the base toString output.
 */
package com.galdarix.uhome.control.noumenon.json.resp;

import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;

public class NoumenonDeviceAttrWriteResp extends DeviceAttrWriteResp {
	@Override
	public String toString() {
		return "NoumenonDeviceAttrWriteResp{" +
				super.toString() +
				'}';
	}
}

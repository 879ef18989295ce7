/*
 * An operation response whose only addition is a toString that wraps the base output in its class
 * name.
 */
package com.galdarix.uhome.control.noumenon.json.resp;

import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;

public class NoumenonDeviceOperResp extends DeviceOperResp {

	@Override
	public String toString() {
		return "NoumenonDeviceOperResp{" +
				super.toString() +
				'}';
	}
}

/*
 * An attribute-read request that adds a from field to the base request and nests its serialized
 * fields under one wrapper key.
 */
package com.galdarix.uhome.control.noumenon.json.req;

import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.JsonObject2;

import app.sdk.core.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;

public class NoumenonDeviceAttrReadReq extends DeviceAttrReadReq {

	/**
	 * NoumenonControlService.newAttrReadRequest sets this to 3.
	 */
	@JsonField(name = "from")
	private int from;
	
	@Override
	public String buildJson() {
		JsonObject2 jb = new JsonObject2();
		// The output has a single top-level key, noumenon_device_attr_read_req, whose value is
		// JsonUtils' serialization of this object.
		jb.put("noumenon_device_attr_read_req", JsonUtils.toJson(this));
		return jb.toJsonString();
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "NoumenonDeviceAttrReadReq{" +
				super.toString() +
				", from=" + from +
				'}';
	}
}

/*
 * An operation request that adds len and from fields to the base request and wraps its
 * serialization under one key.
 */
package com.galdarix.uhome.control.noumenon.json.req;

import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.JsonObject2;

import app.sdk.core.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;

public class NoumenonDeviceOperReq extends DeviceOperReq {

	/**
	 * This is serialized under the JSON name len, not length, and getLen and setLen are its
	 * accessors.
	 */
	@JsonField(name = "len")
	private int length;

	/**
	 * NoumenonControlService.newOperRequest sets this to 3.
	 */
	@JsonField(name = "from")
	private int from;

	@Override
	public String buildJson() {
		JsonObject2 jb = new JsonObject2();
		// The output has a single top-level key, noumenon_device_oper_req, holding JsonUtils'
		// serialization of this object.
		jb.put("noumenon_device_oper_req", JsonUtils.toJson(this));
		return jb.toJsonString();
	}

	public int getFrom() {
		return from;
	}

	public int getLen() {
		return length;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setLen(int len) {
		this.length = len;
	}

	@Override
	public String toString() {
		return "NoumenonDeviceOperReq{" +
				super.toString() +
				", len=" + length +
				", from=" + from +
				'}';
	}
}

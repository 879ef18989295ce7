/*
 * A connect and disconnect request that carries a type and a from value and is serialized under
 * one wrapper key.
 */
package com.galdarix.uhome.control.noumenon.json.req;

import app.sdk.core.json.JsonUtils;
import app.sdk.core.json.JsonObject2;

import app.sdk.core.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

public class NoumenonDeviceReq extends BasicDeviceReq {

	/**
	 * NoumenonControlService sets this to 0 in connectDevice and to 1 in disconnectDevice.
	 */
	@JsonField(name = "type")
	private int type;

	/**
	 * Both connectDevice and disconnectDevice set this to 3.
	 */
	@JsonField(name = "from")
	private int from;

	@Override
	public String buildJson() {
		JsonObject2 jb = new JsonObject2();
		// The output has a single top-level key, noumenon_device_req, holding JsonUtils'
		// serialization of this object.
		jb.put("noumenon_device_req", JsonUtils.toJson(this));
		return jb.toJsonString();
	}

	public int getFrom() {
		return from;
	}

	public int getType() {
		return type;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "NoumenonDeviceReq{" +
				super.toString() +
				", type=" + type +
				", from=" + from +
				'}';
	}
}

/*
 * Carries a device's reply to a no-password rx-ack request. On top of the base response it holds a
 * device ID and an scm string, and toString prints only these two fields.
 */
package com.galdarix.uhome.config.json.resp;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicResp;

public class NoPasswordRxAckResp extends BasicResp {
	@JsonField(name = "devId")
	private String devId;

	@JsonField(name = "scm")
	private String scm;

	public String getDevId() {
		return devId;
	}

	public String getScm() {
		return scm;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setScm(String scm) {
		this.scm = scm;
	}

	@Override
	public String toString() {
		return "NoPasswordRxAckResp{" +
		       "devId='" + devId + '\'' +
		       ", scm='" + scm + '\'' +
		       '}';
	}
}

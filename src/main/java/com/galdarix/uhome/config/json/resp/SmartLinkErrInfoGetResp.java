/*
 * Reply carrying one integer SmartLink error number next to the base sn and errNo. As a primitive
 * int it reads 0 when never set, and toString prints all three values.
 */
package com.galdarix.uhome.config.json.resp;

import app.sdk.core.json.annotation.JsonField;

import com.galdarix.uhome.base.json.BasicResp;

public class SmartLinkErrInfoGetResp extends BasicResp {

	@JsonField(name = "smartlinkErrNo")
	private int smartlinkErrNo;

	public int getSmartlinkErrNo() {
		return smartlinkErrNo;
	}

	public void setSmartlinkErrNo(int smartlinkErrNo) {
		this.smartlinkErrNo = smartlinkErrNo;
	}

	@Override
	public String toString() {
		return "SmartLinkErrInfoGetResp{" +
		       "sn=" + getSn() +
		       ", errNo=" + getErrNo() +
		       ", smartlinkErrNo=" + smartlinkErrNo +
		       '}';
	}
}

/*
 * Extends BaseResult with a single agAddr string.
 */
package com.galdarix.uhome.goodair.data.bean;

public class GatewayResult extends BaseResult {
	private static final long serialVersionUID = -4918296160047450617L;
	private String agAddr;

	public String getAgAddr() {
		return agAddr;
	}

	public void setAgAddr(String agAddr) {
		this.agAddr = agAddr;
	}
}

/*
 * Extends BaseResult with a single curveId string.
 */
package com.galdarix.uhome.goodair.data.bean;

public class CurveResult extends BaseResult {
	private static final long serialVersionUID = -6189753633598575176L;
	private String curveId;

	public String getCurveId() {
		return curveId;
	}

	public void setCurveId(String curveId) {
		this.curveId = curveId;
	}
}

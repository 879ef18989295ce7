/*
 * Extends BaseResult with one type value string and an int workMode, which is 0 when it was never
 * set.
 */
package com.galdarix.uhome.goodair.data.bean;

public class InProductSingleTypeResult extends BaseResult {

	private String inProductTypeValue;
	
	private int workMode;

	
	public String getInProductTypeValue() {
		return inProductTypeValue;
	}

	public int getWorkMode() {
		return workMode;
	}

	public void setInProductTypeValue(String inProductTypeValue) {
		this.inProductTypeValue = inProductTypeValue;
	}

	public void setWorkMode(int workMode) {
		this.workMode = workMode;
	}

}

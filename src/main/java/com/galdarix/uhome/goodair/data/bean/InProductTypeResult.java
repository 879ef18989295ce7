/*
 * Extends BaseResult with an array of type strings. The getter returns the stored array itself, so
 * a caller's changes to it show up here.
 */
package com.galdarix.uhome.goodair.data.bean;

public class InProductTypeResult extends BaseResult {

	private String[] inProductTypeList;

	public String[] getInProductTypeList() {
		return inProductTypeList;
	}

	public void setInProductTypeList(String[] inProductTypeList) {
		this.inProductTypeList = inProductTypeList;
	}

}

/*
 * Reply carrying one timer task id alongside the common return code.
 */
package com.galdarix.uhome.goodair.data.bean;

public class TimingTaskIdResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}
}

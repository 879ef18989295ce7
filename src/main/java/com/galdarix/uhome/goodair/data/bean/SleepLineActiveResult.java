/*
 * Extends BaseResult with a list of SleepLineActiveInfo entries in sleepPointMacList, which is
 * null until set.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

public class SleepLineActiveResult extends BaseResult {
	private static final long serialVersionUID = 274148442454076423L;
	private List<SleepLineActiveInfo> sleepPointMacList;

	public List<SleepLineActiveInfo> getSleepPointMacList() {
		return sleepPointMacList;
	}

	public void setSleepPointMacList(
			List<SleepLineActiveInfo> sleepPointMacList) {
		this.sleepPointMacList = sleepPointMacList;
	}

}

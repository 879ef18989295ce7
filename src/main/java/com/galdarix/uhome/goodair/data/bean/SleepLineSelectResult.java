/*
 * Extends BaseResult with a list of MacCurveInfo entries, each pairing a device mac with its own
 * curve list.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

public class SleepLineSelectResult extends BaseResult {
	/**
	 * Uses the same value as SleepLineResult. Each class's id is checked only against that class's
	 * own stored data.
	 */
	private static final long serialVersionUID = -996883323239725799L;
	private List<MacCurveInfo> sleepMac;

    /**
     * @return the sleepMac
     */
    public List<MacCurveInfo> getSleepMac() {
        return sleepMac;
    }

    /**
     * @param sleepMac the sleepMac to set
     */
    public void setSleepMac(List<MacCurveInfo> sleepMac) {
        this.sleepMac = sleepMac;
    }

}

/*
 * Holds the custom and the system sleep curves, as GetSleepLineInfoResult does. Here the lists are
 * typed as List and the class is based on BaseResult, so the two classes cannot be used in place
 * of each other.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

public class SleepLineResult extends BaseResult {
	private static final long serialVersionUID = -996883323239725799L;
	private List<Curve> customSleepCurveList;
    private List<Curve> systemSleepCurveList;
    /**
     * @return the customSleepCurveList
     */
    public List<Curve> getCustomSleepCurveList() {
        return customSleepCurveList;
    }
    /**
     * @return the systemSleepCurveList
     */
    public List<Curve> getSystemSleepCurveList() {
        return systemSleepCurveList;
    }
    /**
     * @param customSleepCurveList the customSleepCurveList to set
     */
    public void setCustomSleepCurveList(List<Curve> customSleepCurveList) {
        this.customSleepCurveList = customSleepCurveList;
    }
    /**
     * @param systemSleepCurveList the systemSleepCurveList to set
     */
    public void setSystemSleepCurveList(List<Curve> systemSleepCurveList) {
        this.systemSleepCurveList = systemSleepCurveList;
    }

}

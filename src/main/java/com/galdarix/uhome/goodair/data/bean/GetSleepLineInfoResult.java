/*
 * Holds the custom and the system sleep curves as two lists. It extends BaseBResult from the
 * result package, not BaseResult like the other result beans here. The lists are typed as
 * ArrayList, so the setters accept only that concrete class.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.galdarix.uhome.goodair.bean.result.BaseBResult;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSleepLineInfoResult extends BaseBResult implements Serializable {
	private static final long serialVersionUID = 7869737326906401521L;
	/**
	 * Both lists are null until set, so an absent list is not the same as an empty one.
	 */
	private ArrayList<Curve> customSleepCurveList;
	private ArrayList<Curve> systemSleepCurveList;

	public ArrayList<Curve> getCustomSleepCurveList() {
		return customSleepCurveList;
	}

	public ArrayList<Curve> getSystemSleepCurveList() {
		return systemSleepCurveList;
	}

	public void setCustomSleepCurveList(ArrayList<Curve> customSleepCurveList) {
		this.customSleepCurveList = customSleepCurveList;
	}

	public void setSystemSleepCurveList(ArrayList<Curve> systemSleepCurveList) {
		this.systemSleepCurveList = systemSleepCurveList;
	}

}

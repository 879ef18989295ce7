/*
 * The field names are sent as the JSON keys, so renaming one changes the request body. There are
 * no getters, because only serialization reads the fields.
 */
package com.galdarix.uhome.goodair.data.bean.request;

import com.galdarix.uhome.goodair.data.bean.Curve;

/**
 * Body of the sleep-curve add/update calls: the curve's fields without the local flags
 * (isStart, isSystemCurve).
 */
public class CurveRequest {
	private final String sleepid;
	private final String sleepname;
	private final String data;
	private final String week;
	private final String sleeptime;
	private final String sleeptemp;
	private final String userid;
	private final String mac;
	private final String subdevids;

	/**
	 * Copies the curve's values at construction, so later changes to the curve do not reach this
	 * request.
	 */
	public CurveRequest(Curve curve) {
		sleepid = curve.getSleepid();
		sleepname = curve.getSleepname();
		data = curve.getData();
		week = curve.getWeek();
		sleeptime = curve.getSleeptime();
		sleeptemp = curve.getSleeptemp();
		userid = curve.getUserid();
		mac = curve.getMac();
		subdevids = curve.getSubdevids();
	}
}

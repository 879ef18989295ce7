/*
 * Holds one sleep curve: its id and name, the curve data and week as strings, sleep time and
 * temperature, the owner user id, the device mac, the sub-device ids, and two flags.
 * GetSleepLineInfoResult, SleepLineResult and MacCurveInfo use it as a list element. Every value
 * stays a raw string, and nothing in this class parses the data or the week.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class Curve implements Serializable {
	private static final long serialVersionUID = 7937732446681224771L;
	private String sleepid;
	private String sleepname;
	private String data;
	private String week;
	private String sleeptime;
	private String sleeptemp;
	private String userid;
	private String mac;
	/**
	 * Both flags start false. Their accessors drop the "is" prefix of the field name:
	 * isStart/setStart and isSystemCurve/setSystemCurve.
	 */
	private boolean isStart = false;
	private boolean isSystemCurve = false;
	private String subdevids;

	/**
	 * Leaves every string field null and both flags false.
	 */
	public Curve() {
	}

	/**
	 * Sets only id, name, data and week. Time, temperature, user, mac and sub-device ids stay null
	 * until their setters are called.
	 */
	public Curve(String sleepid, String sleepname, String data, String week) {
		super();
		this.sleepid = sleepid;
		this.sleepname = sleepname;
		this.data = data;
		this.week = week;
	}

	public String getData() {
		return data;
	}

	public String getMac() {
		return mac;
	}

	public String getSleepid() {
		return sleepid;
	}

	public String getSleepname() {
		return sleepname;
	}

	public String getSleeptemp() {
		return sleeptemp;
	}

	public String getSleeptime() {
		return sleeptime;
	}

	public String getSubdevids() {
		return subdevids;
	}

	public String getUserid() {
		return userid;
	}

	public String getWeek() {
		return week;
	}

	public boolean isStart() {
		return isStart;
	}

	public boolean isSystemCurve() {
		return isSystemCurve;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSleepid(String sleepid) {
		this.sleepid = sleepid;
	}

	public void setSleepname(String sleepname) {
		this.sleepname = sleepname;
	}

	public void setSleeptemp(String sleeptemp) {
		this.sleeptemp = sleeptemp;
	}

	public void setSleeptime(String sleeptime) {
		this.sleeptime = sleeptime;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public void setSubdevids(String subdevids) {
		this.subdevids = subdevids;
	}

	public void setSystemCurve(boolean isSystemCurve) {
		this.isSystemCurve = isSystemCurve;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setWeek(String week) {
		this.week = week;
	}

}

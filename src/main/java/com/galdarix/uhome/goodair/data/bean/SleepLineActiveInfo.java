package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

/**
 * A device (mac) and the sleep curve running on it.
 */
public class SleepLineActiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mac;
	private String curveId;

	public String getMac() {
		return mac;
	}

	public String getCurveId() {
		return curveId;
	}
}

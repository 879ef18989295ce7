/*
 * Describes one resource by a long quota, a uri and a resId. ResourceResult maps its "data" object
 * onto this class.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class ResourceInfo implements Serializable {
	private static final long serialVersionUID = -8289601733548004251L;
	/**
	 * A long that stays 0 when the value is never set.
	 */
	private long quota;
	private String uri;
	private String resId;

	public long getQuota() {
		return quota;
	}

	public String getResId() {
		return resId;
	}

	public String getUri() {
		return uri;
	}

	public void setQuota(long quota) {
		this.quota = quota;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

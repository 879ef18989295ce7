/*
 * Carries a version-check payload: status, version, version name, description, resource id and a
 * force flag. AppVersionResult maps its "data" object onto this class.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read stored instances even after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = -5360976723949116618L;
	private int status;
	private String version;
	private String versionName;
	private String description;
	private String resId;
	/**
	 * When the flag is never set it keeps the boolean default of false, so isForce reports false.
	 */
	private boolean force;

	public String getDescription() {
		return description;
	}

	public String getResId() {
		return resId;
	}

	public int getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isForce() {
		return force;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}

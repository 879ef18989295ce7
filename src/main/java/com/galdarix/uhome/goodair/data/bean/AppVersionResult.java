/*
 * Extends BaseResult so that the response's JSON "data" object is deserialized into an
 * AppVersionInfo.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.google.gson.annotations.SerializedName;

public class AppVersionResult extends BaseResult {
	private static final long serialVersionUID = 9215123277346684627L;
	/**
	 * The annotation binds the JSON key "data" to this field, so renaming the field does not
	 * change the key it reads.
	 */
	@SerializedName("data")
	private AppVersionInfo versionInfo;

	public AppVersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(AppVersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}
}

/*
 * Extends BaseResult so that the response's JSON "data" object becomes a ResourceInfo.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.google.gson.annotations.SerializedName;

public class ResourceResult extends BaseResult {
	private static final long serialVersionUID = 271540115182901017L;
	/**
	 * The annotation binds the JSON key "data" to the resourceInfo field.
	 */
	@SerializedName("data")
	private ResourceInfo resourceInfo;

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}
}

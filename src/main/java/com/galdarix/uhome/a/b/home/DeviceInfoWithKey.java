/*
 * Adds a JSON-mapped key string to DeviceInfo, starting as empty rather than null.
 */
package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

public class DeviceInfoWithKey extends DeviceInfo{

	@JsonField(name ="key")
	private String key = "";

	public void setKey(String key){
		 this.key = key;
	}

	public String getKey() {
		return key;
	}
	
	
}

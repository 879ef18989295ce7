package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * One key/value string pair. Duplicate keys within a module's array are not prevented here.
 */
public class ModuleInfo {
	@JsonField(name ="key" )
	private String key;
	@JsonField(name ="value" )
	private String value;
	/**
	 * @return key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * @return value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
}

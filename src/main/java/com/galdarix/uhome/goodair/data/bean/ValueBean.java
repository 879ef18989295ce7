package com.galdarix.uhome.goodair.data.bean;

/**
 * One attribute of a timer command: its name (code) and value.
 */
public class ValueBean {
	public String name;
	public String value;

	public ValueBean(String name, String value) {
		this.name = name;
		this.value = value;
	}
}

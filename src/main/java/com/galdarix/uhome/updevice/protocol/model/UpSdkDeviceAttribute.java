/*
 * Immutable name and value pair, either copied out of a uSDKDeviceAttribute or built from two
 * strings.
 */
package com.galdarix.uhome.updevice.protocol.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

/**
 * 对 uSDK 设备属性的封装
 */
public class UpSdkDeviceAttribute {

	private final String name;

	private final String value;

	public UpSdkDeviceAttribute(uSDKDeviceAttribute attribute) {
		// Reads name and value once at construction; a null attribute throws NullPointerException
		// here.
		this(attribute.getName(), attribute.getValue());
	}

	public UpSdkDeviceAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "UpDeviceAttribute [ name = " + name + ", value = " + value + " ]";
	}
}

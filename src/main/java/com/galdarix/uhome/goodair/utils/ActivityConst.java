/*
 * Shared intent extra keys and activity request codes. The curve action keys are built by adding
 * suffixes to one base key, so they stay grouped under the same prefix.
 */
package com.galdarix.uhome.goodair.utils;

public class ActivityConst {
	/* Intent */

	// Timer
	public static final String KEY_INTENT_CURVE = "_curve";
	public static final String KEY_INTENT_CURVE_ACTION = "_curve_action";
	/**
	 * Concatenation gives "_curve_action_add"; the update, delete and name keys are formed the
	 * same way.
	 */
	public static final String KEY_INTENT_CURVE_ACTION_ADD = KEY_INTENT_CURVE_ACTION + "_add";
	public static final String KEY_INTENT_CURVE_ACTION_UPDATE = KEY_INTENT_CURVE_ACTION + "_update";
	public static final String KEY_INTENT_CURVE_ACTION_DEL = KEY_INTENT_CURVE_ACTION + "_del";
	public static final String KEY_INTENT_CURVE_NAME = KEY_INTENT_CURVE + "_name";
	public static final String KEY_INTENT_MODE = "_mode";
	public static final String KEY_INTENT_WEEKS = "_weeks";
	/**
	 * The three request codes 900, 901 and 307 are distinct, so onActivityResult can tell the
	 * results apart.
	 */
	public static final int REQUEST_CODE_EDIT_TIMER = 900;
	public static final int REQUEST_CODE_EDIT_SLEEP_LINE_NAME = 901;
	public static final int REQUEST_CODE_SELECT_WEEKS = 307;

	public static final String KEY_INTENT_DEVICE_ROOM = "device_room";
	public static final String KEY_INTENT_DEVICE_MAC = "device_mac";
	public static final String KEY_INTENT_DEVICES_GROUP_ID = "devices_groupId";
	public static final String KEY_INTENT_FAHRENHEIT_TYPE = "device_fahrenheit_type";
}

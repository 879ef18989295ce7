/*
 * Request codes for the location pickers, all distinct from 0xfffa to 0xffff, plus the default
 * city and its code.
 */
package com.galdarix.uhome.goodair.utils;

public class CityConstant {
	/*** 省级城市请求码*/
	public final static int PROVINCE_REQUEST_CODE = 0xfffe;
	/*** 市级城市请求码*/
	public final static int CITY_REQUEST_CODE = 0xfffd;
	/*** 县级的请求码*/
	public final static int COUNTRY_REQUEST_CODE = 0xfffc;
	
	public final static int DISTRICT_REQUEST_CODE = 0xfffb;

	/*** 选择地址码*/
	public final static int CHOOSE_LOCATION = 0xffff;
	
	public final static int CHOOSE_COUNTRY_CODE = 0xfffa;

	/**
	 * Evaluates to "V101010100", the default code with a "V" prefix.
	 */
	public final static String VIRTUAL_CITY_CODE = "V" + "101010100";
	
	public final static String DEFAULT_CITY_CODE = "101010100";
	public final static String DEFAULT_CITY = "北京";
}

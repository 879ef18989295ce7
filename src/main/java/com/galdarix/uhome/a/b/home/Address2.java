package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * 地址信息
 */
public class Address2 {

	// 城市code
	@JsonField(name = "cityCode")
	private String cityCode;
	// 城市名称
	@JsonField(name = "cityName")
	private String cityName;
	// 城市名称英文
	@JsonField(name = "cityEName")
	private String cityEName;
	// 地区名称
	@JsonField(name = "districtName")
	private String districtName;
	// 省份名称
	@JsonField(name = "provinceName")
	private String provinceName;
	// 国家
	@JsonField(name = "countryName")
	private String countryName;

	/**
	 * @return cityCode
	 */
	public String getCityCode() {
		// Every address field is a plain string with no default, so each stays null until set.
		// Callers building a display address must handle gaps.
		return cityCode;
	}

	/**
	 * @param cityCode
	 *            the cityCode to set
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * @return cityName
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * @param cityName
	 *            the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * @return cityEName
	 */
	public String getCityEName() {
		// English form of cityName. The two are set separately and nothing here keeps them
		// consistent.
		return cityEName;
	}

	/**
	 * @param cityEName
	 *            the cityEName to set
	 */
	public void setCityEName(String cityEName) {
		this.cityEName = cityEName;
	}

	/**
	 * @return districtName
	 */
	public String getDistrictName() {
		return districtName;
	}

	/**
	 * @param districtName
	 *            the districtName to set
	 */
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	/**
	 * @return provinceName
	 */
	public String getProvinceName() {
		return provinceName;
	}

	/**
	 * @param provinceName
	 *            the provinceName to set
	 */
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * @return countryName
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * @param countryName
	 *            the countryName to set
	 */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}

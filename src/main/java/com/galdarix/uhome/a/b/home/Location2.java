package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * Coordinates are kept as strings, not numbers. Callers must parse them and handle null or
 * malformed text.
 */
public class Location2 {
	@JsonField(name = "longitude")
	private String longitude;
	@JsonField(name = "latitude")
	private String latitude;
	/**
	 * @return longitude
	 */
	public String getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return latitude
	 */
	public String getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	
}

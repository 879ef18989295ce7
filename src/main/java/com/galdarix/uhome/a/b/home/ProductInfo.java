package com.galdarix.uhome.a.b.home;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * 产品信息
 */
public class ProductInfo {
	// 品牌
	@JsonField(name = "brand")
	private String brand;
	// 产品型号
	@JsonField(name = "model")
	private String model;

	/**
	 * @return brand
	 */
	public String getBrand() {
		// brand and model are independent strings with no default, and either may be null.
		return brand;
	}

	/**
	 * @param brand
	 *            the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

}

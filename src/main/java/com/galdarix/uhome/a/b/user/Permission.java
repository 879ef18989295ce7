package com.galdarix.uhome.a.b.user;

import lib.toolkit.core.json.annotation.JsonField;

/**
 * 设备权限
 */
public class Permission {

	// 查看
	@JsonField(name = "view")
	private Boolean view;

	// 设置
	@JsonField(name = "set")
	private Boolean set;

	// 控制
	@JsonField(name = "control")
	private Boolean control;

	/**
	 * @return view
	 */
	public Boolean getView() {
		// Each flag is a Boolean with no default, so null means the value was not given. Check for
		// null before unboxing.
		return view;
	}

	/**
	 * @param view
	 *            the view to set
	 */
	public void setView(Boolean view) {
		this.view = view;
	}

	/**
	 * @return set
	 */
	public Boolean getSet() {
		return set;
	}

	/**
	 * @param set
	 *            the set to set
	 */
	public void setSet(Boolean set) {
		this.set = set;
	}

	/**
	 * @return control
	 */
	public Boolean getControl() {
		return control;
	}

	/**
	 * @param control
	 *            the control to set
	 */
	public void setControl(Boolean control) {
		this.control = control;
	}

}

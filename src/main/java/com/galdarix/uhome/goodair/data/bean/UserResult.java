/*
 * Reply wrapping the user record; the user stays null when the reply omits it.
 */
package com.galdarix.uhome.goodair.data.bean;

public class UserResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}
}

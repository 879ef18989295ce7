/*
 * Pairs a UserBase with a UserProfile. Both getters create an empty instance when the field is
 * null, so they never return null. A setter may store null, and the next call to that getter then
 * replaces it with a new empty object.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -6072875280337575017L;
	private UserBase userBase;

	private UserProfile userProfile;

	public UserBase getUserBase() {
		// The first call on a fresh UserInfo stores a new UserBase, and later calls return that
		// same instance, so changes made through the getter persist.
		if (userBase == null) {
			userBase = new UserBase();
		}
		return userBase;
	}

	public UserProfile getUserProfile() {
		if (userProfile == null) {
			userProfile = new UserProfile();
		}
		return userProfile;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}

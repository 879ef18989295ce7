/*
 * Mutable, serializable user id and email; the fixed serialVersionUID keeps stored serialized
 * copies readable while the field layout stays compatible.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.io.Serializable;

public class UserBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

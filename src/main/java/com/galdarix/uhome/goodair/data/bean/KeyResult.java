package com.galdarix.uhome.goodair.data.bean;

/**
 * The server's RSA public key, Base64 of its X.509 encoding.
 */
public class KeyResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private String publicKey;

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}

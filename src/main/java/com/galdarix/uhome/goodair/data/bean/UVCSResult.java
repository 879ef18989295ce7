package com.galdarix.uhome.goodair.data.bean;

/**
 * Answer to a verification-code request: the transaction the code belongs to.
 */
public class UVCSResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private String transactionId;

	public String getTransactionId() {
		return transactionId;
	}
}

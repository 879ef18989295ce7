/*
 * Describes one advanced function by code, name, rank and type, and serves as the element type of
 * the advanced list in AdvAddFunctionResult.
 */
package com.galdarix.uhome.goodair.data.bean;

public class AdvancedFunction {
	private String functionCode;

	private String functionName;
	private int functionRank;
	private int functionType;

	public String getFunctionCode() {
		return functionCode;
	}

	public String getFunctionName() {
		return functionName;
	}

	public int getFunctionRank() {
		return functionRank;
	}

	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public void setFunctionRank(int functionRank) {
		this.functionRank = functionRank;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	/**
	 * The separate " " literal adds a second space after the name label, so code "A1", name
	 * "Sleep", rank 2 and type 1 give "functionCode: A1,functionName:  Sleep,functionRank: 2,
	 * functionType: 1".
	 */
	public String toString() {
		return "functionCode: " + functionCode + ",functionName: " + " "
				+ functionName + ",functionRank: " + functionRank
				+ ", functionType: " + functionType;

	}
}

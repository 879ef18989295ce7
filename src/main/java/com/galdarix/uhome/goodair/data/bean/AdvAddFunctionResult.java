/*
 * Holds a response that carries a list of AdvancedFunction entries and one
 * OrdinaryFunctionListBean, which in turn holds a uPlusId and a list of attribute entries, each
 * with a name, a description and a value range. Every accessor only stores or returns the field
 * reference, with no parsing, copying or defaults. Both fields stay null until set. The nested
 * AdvancedFunctionListBean repeats the fields of AdvancedFunction, but the outer list is typed
 * with the top-level AdvancedFunction class.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

public class AdvAddFunctionResult extends BaseResult {

	private List<AdvancedFunction> advancedFunctionList;
	private OrdinaryFunctionListBean ordinaryFunctionList;

	public List<AdvancedFunction> getAdvancedFunctionList() {
		return advancedFunctionList;
	}

	/**
	 * The getter's name adds a Bean suffix that setOrdinaryFunctionList lacks, so tools that pair
	 * getters with setters by name see two separate properties here.
	 */
	public OrdinaryFunctionListBean getOrdinaryFunctionListBean() {
		return this.ordinaryFunctionList;
	}

	public void setAdvancedFunctionList(
			List<AdvancedFunction> advancedFunctionList) {
		this.advancedFunctionList = advancedFunctionList;
	}

	public void setOrdinaryFunctionList(
			OrdinaryFunctionListBean ordinaryFunctionList) {
		this.ordinaryFunctionList = ordinaryFunctionList;
	}

	/**
	 * Has the same four fields as AdvancedFunction but no toString, so it cannot take the place of
	 * that class where the string form is needed.
	 */
	public static class AdvancedFunctionListBean {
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
	}

	public static class OrdinaryFunctionListBean {
		private List<AttributesBean> attributes;
		/**
		 * The accessors for this field are spelled getUPlusId and setUPlusId, with a capital U.
		 */
		private String uPlusId;

		public List<AttributesBean> getAttributes() {
			return attributes;
		}

		public String getUPlusId() {
			return uPlusId;
		}

		public void setAttributes(List<AttributesBean> attributes) {
			this.attributes = attributes;
		}

		public void setUPlusId(String uPlusId) {
			this.uPlusId = uPlusId;
		}

		public static class AttributesBean {
			private String desc;

			private String name;
			/**
			 * The range stays the raw string as received; nothing in this class parses it or
			 * checks a value against it.
			 */
			private String valueRange;

			public String getDesc() {
				return desc;
			}

			public String getName() {
				return name;
			}

			public String getValueRange() {
				return valueRange;
			}

			public void setDesc(String desc) {
				this.desc = desc;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setValueRange(String valueRange) {
				this.valueRange = valueRange;
			}

		}
	}
}

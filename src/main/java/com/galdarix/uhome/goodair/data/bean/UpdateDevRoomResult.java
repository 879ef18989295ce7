package com.galdarix.uhome.goodair.data.bean;

/**
 * Response with classId and id, both strings and null until set. toString prints both.
 */
public class UpdateDevRoomResult extends BaseResult {

	private String classId;
	private String id;

	/**
	 * @return the classId
	 */
	public String getClassId() {
		return classId;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param classId
	 *            the classId to set
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "UpdateDevRoomResult{" + "classId='" + classId + '\'' + ", id='"
				+ id + '\'' + '}';
	}

}

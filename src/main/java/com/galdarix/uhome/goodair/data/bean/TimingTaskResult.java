/*
 * Extends BaseResult with a list of TimingTask entries. Each task's Command object is still null
 * after parsing and is built from its command string.
 */
package com.galdarix.uhome.goodair.data.bean;

import java.util.List;

public class TimingTaskResult extends BaseResult {
	private static final long serialVersionUID = 2170438043083392943L;
	private List<TimingTask> taskList;

	public List<TimingTask> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<TimingTask> taskList) {
		this.taskList = taskList;
	}
}

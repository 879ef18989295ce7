/*
 * Reply whose data field holds the message list; it stays null when the reply has no data.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.galdarix.uhome.goodair.data.bean.message.Message;

import java.util.List;

public class MessageResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private List<Message> data;

	public List<Message> getData() {
		return data;
	}
}

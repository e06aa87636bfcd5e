/*
 * Refers to a chat message by id; getMessage looks it up in ChatManager on each call instead of
 * holding the message, so it follows the id set last.
 */
package com.wellenia.tech.models.order;

import com.easemob.chat.EMMessage;
import com.wellenia.tech.managers.ChatManager;

public class MessageRef {
	private String messageId;
	private long timestamp;
	
	public MessageRef(String messageId, long timestamp) {
		this.timestamp = timestamp;
		this.messageId = messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public EMMessage getMessage() {
		return ChatManager.getInstance().getMessage(messageId);
	}
}

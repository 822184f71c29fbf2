/*
 * Bundles the message and its conversation into the single argument passed unchanged down the
 * validator chain. Each validator reads only the fields it needs and fails when one of those is
 * null.
 */
package com.brirevan.deal.message.retract.validator;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;

/**
 *
 * @desc 责任链方式的入参 (不同的验证不一定需要全部参数)
 *
 */
public class ParameterObject {

	private ChatMsg chatMsg;
	private DbChatConversation chatConversation;

	/**
	 * Leaves both fields null; every shown validator then fails unless the setters fill in the
	 * fields it reads.
	 */
	public ParameterObject() {
	}

	public ParameterObject(ChatMsg chatMsg, DbChatConversation chatConversation) {
		this.chatMsg = chatMsg;
		this.chatConversation = chatConversation;
	}

	public ChatMsg getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(ChatMsg chatMsg) {
		this.chatMsg = chatMsg;
	}

	public DbChatConversation getChatConversation() {
		return chatConversation;
	}

	public void setChatConversation(DbChatConversation chatConversation) {
		this.chatConversation = chatConversation;
	}

	@Override
	public String toString() {
		return "ParameterObject{" +
				"chatMsg=" + chatMsg +
				", chatConversation=" + chatConversation +
				'}';
	}
}

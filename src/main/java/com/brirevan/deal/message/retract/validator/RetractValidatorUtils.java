/*
 * Entry points that build and run the retract checks for a message and its conversation.
 */
package com.brirevan.deal.message.retract.validator;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;

/**
 *
 * @desc 聊天记录撤回工具类，检测撤回的过程
 *
 */
public class RetractValidatorUtils {

	/**
	 * 验证撤回的过程
	 */
	public static boolean checkRetractCondition(Context context, ChatMsg chatMsg, DbChatConversation chatConversation) {
		// A fresh chain is built on each call in the order sender and status, message type, time
		// limit, then module switch; because the first failure stops the chain, the module switch
		// check and its database query run only after the other three pass.
		AbsctractRetractValidator sendRetractValidator = new SendRetractValidator();
		AbsctractRetractValidator msgTypeRetractValidator = new MsgTypeRetractValidator();
		AbsctractRetractValidator timeRetractValidator = new TimeRetractValidator();
		AbsctractRetractValidator moduleSwitchRetractValidator = new ModuleSwitchRetractValidator();
		sendRetractValidator.setRetractValidatorSuccessor(msgTypeRetractValidator);
		msgTypeRetractValidator.setRetractValidatorSuccessor(timeRetractValidator);
		timeRetractValidator.setRetractValidatorSuccessor(moduleSwitchRetractValidator);
		return sendRetractValidator.validate(context,new ParameterObject(chatMsg, chatConversation));
	}

	/**
	 * 撤回之前再次验证时间
	 */
	public static boolean reCheckRetractTime(ChatMsg chatMsg) {
		// Re-runs only the time check against the current time, with just the message; the other
		// links are not repeated.
		TimeRetractValidator timeRetractValidator = new TimeRetractValidator();
		return  timeRetractValidator.validateTime(chatMsg);
	}
}

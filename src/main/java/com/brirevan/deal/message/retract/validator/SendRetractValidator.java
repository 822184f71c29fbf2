/*
 * First link of the retract chain. It fails on a null parameter object or message and on message
 * status 1 or 3; otherwise it passes only when the message reports itself as a sent message.
 */
package com.brirevan.deal.message.retract.validator;

import android.content.Context;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.log.LogUtil;

/**
 *
 * @desc 验证是否为自己发送的消息且不处于发送中或发送失败状态才进行消息撤回
 *
 */
public class SendRetractValidator extends AbsctractRetractValidator {

	private static final String TAG = "SendRetractValidator";

	/**
	 * 验证是否为自己发送的消息且不处于发送中或发送失败状态才进行消息撤回
	 */
	@Override
	protected boolean validateSelfLogic(Context context, ParameterObject parameterObject) {
		if (parameterObject == null) {
			LogUtil.d(TAG, "validateSelfLogic: parameterObject == null,return false");
			return false;
		}
		ChatMsg chatMsg = parameterObject.getChatMsg();
		if (chatMsg == null) {
			LogUtil.d(TAG, "validateSelfLogic: chatMsg == null,return false");
			return false;
		}
		LogUtil.d(TAG, "validateSelfLogic");
		switch (chatMsg.getMsgStatus()) {
			case 1:    //SENDING
			case 3:    //SEND_FAIL
				LogUtil.d(TAG, "validateSelfLogic: SENDING or SEND_FAIL, return false");
				return false;
			default:
				break;
		}
		// Any status other than 1 or 3 reaches here, so a message that is not a sent message still
		// fails at this point.
		return chatMsg.isSendMsg();
	}

}

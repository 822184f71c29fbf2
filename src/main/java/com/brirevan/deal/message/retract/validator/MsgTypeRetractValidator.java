/*
 * Refuses retraction for red-envelope and shared-content messages, detected by their ChatMsg
 * subclass, and allows every other message. A null parameter object or message also fails.
 */
package com.brirevan.deal.message.retract.validator;

import android.content.Context;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;

/**
 *
 * @desc 根据消息类型验证是否可执行消息撤回
 *
 */
public class MsgTypeRetractValidator extends AbsctractRetractValidator {

	private static final String TAG = "MsgTypeRetractValidator";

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
		// instanceof also matches subclasses of these types, so a subclass of any listed type is
		// refused as well.
		if (chatMsg instanceof ShareAppMsg    //直接分享应用
				|| chatMsg instanceof RedEnvelopeMsg    //红包语音
				|| chatMsg instanceof ShareImageMsg    //多手表分享图片
				|| chatMsg instanceof ShareTextMsg    //多手表分享文本内容
				|| chatMsg instanceof ShareVideoMsg    //多手表根据URL分享视频
				|| chatMsg instanceof ShareSocialVideoMsg    //社交分享
				|| chatMsg instanceof ShareWebMsg) {    //多手表根据URL分享WEB
			return false;
		}
		LogUtil.d(TAG, "validateSelfLogic");
		return true;
	}

}

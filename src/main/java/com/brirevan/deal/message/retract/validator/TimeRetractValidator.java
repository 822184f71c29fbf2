/*
 * Allows retraction only while no more than two minutes have passed since the message's create
 * time, measured with SystemDateUtil's current time. validateTime is also called on its own by
 * RetractValidatorUtils.reCheckRetractTime, without a parameter object.
 */
package com.brirevan.deal.message.retract.validator;

import android.content.Context;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.SystemDateUtil;

/**
 *
 * @desc 根据消息ChatMsg 的CreateTime来判断能否进行消息的撤回
 *
 */
public class TimeRetractValidator extends AbsctractRetractValidator {

    private static final String TAG = "TimeRetractValidator";

    /**
     * 撤回时间为两分钟
     */
    private static final long MS_PER_TWO_SECONDS = 2 * 60 * 1000;

    /**
     * 验证是否超过两分钟
     */
    @Override
    public boolean validateSelfLogic(Context context, ParameterObject parameterObject) {
        if (parameterObject == null) {
            LogUtil.d(TAG, "validateSelfLogic: parameterObject == null,return false");
            return false;
        }
        return validateTime(parameterObject.getChatMsg());
    }

    /**
     * 验证是否超过两分钟
     */
    public boolean validateTime(ChatMsg chatMsg) {
        if (chatMsg == null) {
            LogUtil.d(TAG, "validateSelfLogic: chatMsg == null,return false");
            return false;
        }
        LogUtil.d(TAG, "validateSelfLogic");
        // Inclusive limit: with 120000 ms allowed, a message created at 1000 passes at 121000 and
        // fails at 121001; a create time later than now gives a negative difference and passes.
        return SystemDateUtil.getCurrentTime() - chatMsg.getCreateTime() <= MS_PER_TWO_SECONDS;
    }
}

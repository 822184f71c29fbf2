/*
 * Callback reporting whether a conversation is special, used by judgeCanSendShareMsg.
 */
package com.brirevan.discovery.service.safety;

public interface OnJudgeCallBack {
    void onJudgeFinish(boolean isSpecialConv);

}

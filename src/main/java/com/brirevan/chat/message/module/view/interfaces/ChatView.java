/*
 * Declares callbacks a chat screen receives. Nearly all take no arguments and only change what is
 * shown; showNextApplyDialog takes a flag, and onConversationChanged hands over a replacement
 * DbChatConversation.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;

/**
 * 对接聊天界面的接口
 *
 */
public interface ChatView extends MvpView {
    void changeToMsgFragment();

    /**
     * 展示违规提示
     */
    void showTriggerIllegalTip();

    /**
     * 展示延迟发送提示
     */
    void showTriggerDelaySendTip();


    /**
     * Declared with no arguments, so any content it refreshes has to come from state the
     * implementer already holds.
     */
    void updateTriggerDisableContent();

    void showTriggerDisableTip();

    void showTriggerHighRiskTip();

    void showTriggerHighRiskDisableTip();

    /**
     * 处理命中黑词
     */
    void dealIllegal();

    /**
     * 显示下一次申请的Dialog
     */
    void showNextApplyDialog(boolean askFlag);


    /**
     * 会话发生改变的回调接口
     *
     * @param conversation 新的会话
     */
    void onConversationChanged(DbChatConversation conversation);
}

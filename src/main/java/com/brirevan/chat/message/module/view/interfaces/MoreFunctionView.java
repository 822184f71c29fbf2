/*
 * Declares callbacks for a screen offering extra functions: a network error, opening the red
 * envelope sender, a sent RedEnvelopeMsg, an emoji package to load, and switching back to the
 * message list.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.msg.bean.RedEnvelopeMsg;

public interface MoreFunctionView extends MvpView{

    void showNetworkError();
    void startToSendRedEnvelopeActivity();
    void sendRedEnvelopeSuccess(RedEnvelopeMsg redEnvelopeMsg);
    void initEmoji(DbChatEmojiPackage dbChatEmojiPackage);
    void changeToMsgList();
}

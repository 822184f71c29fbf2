/*
 * Empty strategy that the factory returns when there is no message or no current conversation; it
 * only overrides the layout code, returning 10 for every message.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.export.emoji.IEmojiService;

/**
 * 无弹窗的空策略实现
 */

public class NoStrategy extends BaseMsgLongClickPopupStrategy {

    public NoStrategy(Context context) {
        super(context);
    }

    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isSelfMsg,
                                  IEmojiService iEmojiService, DbChatConversation conversation) {
        return 10;
    }

}

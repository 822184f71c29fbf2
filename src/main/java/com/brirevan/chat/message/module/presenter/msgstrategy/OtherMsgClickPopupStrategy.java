/*
 * Default long-press strategy for every message type without its own strategy in the factory; it
 * reports a fixed layout code and keeps the base delete popup.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.export.emoji.IEmojiService;

/**
 * 默认消息点击事件策略实现
 */

public class OtherMsgClickPopupStrategy extends BaseMsgLongClickPopupStrategy {
    private static final String TAG = "OtherMsgStrategy";
    public OtherMsgClickPopupStrategy(Context context) {
        super(context);
    }


    /**
     * Returns 1 for every message regardless of sender or conversation, the same code the live
     * photo strategy uses when neither flag is set.
     */
    @Override
    public int getPopupWindowType(ChatMsg msg, boolean isSelfMsg,
                                  IEmojiService iEmojiService, DbChatConversation conversation) {
        return 1;
    }
    /**
     * Only forwards to the base implementation, so the delete popup behaves exactly as in
     * BaseMsgLongClickPopupStrategy.
     */
    @Override
    public void deletePopupWindow(ChatMsg msg, final MsgView msgView,
                                  final DialogPopupWindow dialogPopupWindow, boolean isSelfMsg,
                                  final MsgPresenter msgPresenter, final boolean mIsViewAttached) {
        super.deletePopupWindow(msg, msgView, dialogPopupWindow, isSelfMsg, msgPresenter, mIsViewAttached);
    }
}

/*
 * Contract for long-click popups that depend on message type. getPopupWindowType picks an
 * IPopupWindowType code from the message, the forward flag, the emoji service and the
 * conversation. Each other method shows one popup layout for a message view and wires its buttons
 * to the presenter.
 */
package com.brirevan.chat.message.module.presenter.msgstrategy;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.export.emoji.IEmojiService;

public interface IMsgPopupStrategy {

    /**
     * The base class always returns RELAY_WINDOW; the emoji strategy returns COLLECT_WINDOW or
     * DELETE_WINDOW.
     */
    int getPopupWindowType(ChatMsg chatMsg, boolean forwardEnable, IEmojiService emojiService,
            DbChatConversation chatConversation);

    void relayPopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgPresenter msgPresenter, boolean updateView);
    void collectWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgPresenter msgPresenter, boolean updateView);
    void collectAndRelayWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow mDialogPopupWindow,
            boolean showRetract, MsgPresenter msgPresenter, boolean updateView);
    /**
     * This method and the next three take the message view after showRetract and the presenter
     * last, unlike the other window methods.
     */
    void deleteRelayAndToVoiceWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgView msgView, boolean updateView, MsgPresenter msgPresenter);
    void deleteAndToVoiceWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgView msgView, boolean updateView, MsgPresenter msgPresenter);
    void deleteAndWordWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgView msgView, boolean updateView, MsgPresenter msgPresenter);
    void deleteAndUpWordWindow(ChatMsg chatMsg, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgView msgView, boolean updateView, MsgPresenter msgPresenter);
    void deletePopupWindow(ChatMsg chatMsg, MsgView msgView, DialogPopupWindow mDialogPopupWindow, boolean showRetract,
            MsgPresenter msgPresenter, boolean updateView);

}

package com.brirevan.share.callback;

import android.content.Intent;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.shareapi.share.interfaces.IShareObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;

import java.util.List;

/**
 * 分享到微聊页面
 */
public interface IShareToChatView extends MvpView {

    void showShareConversationList(List<DbChatConversation> conversationList);

    void showNotEnableConversation();

    void showPreviewDialog(DbChatConversation conversation, XTCShareMessage shareMessage);

    void showShareSocialHint(DbChatConversation conversation, IShareObject shareObject);

    void showShareLimit(String message);

    void shareSuccess();

    void shareFail();

    void sendResponse(Intent intent);

    void finishSelf();
}

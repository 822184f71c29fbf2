package com.brirevan.share.callback;

import com.brirevan.bean.chat.DbChatConversation;

/**
 * 分享预览弹框上的操作
 */
public interface IShareCallback {

    void sendShare(DbChatConversation conversation);

    void cancelShare();

    void sendSuccessResult();

    void sendOtherResponse(Throwable throwable);
}

/*
 * Declares chat-screen operations as an ARouter provider, so other modules can reach voice
 * playback, recording state, chat activity intents and friend-state refreshes through the router
 * without depending on the implementing class. The interface holds no state of its own.
 */
package com.brirevan.discovery.service.chat;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;

import java.util.List;

import rx.Observable;

/**
 * 描述：微聊消息处理
 */
public interface IChatMessageService extends IProvider{

    boolean isVoiceMsgPlaying();

    boolean isMsgRecording();

    /**
     * Writes the flag that isMsgRecording reads back; the implementation owns where that flag is
     * stored.
     */
    void setMsgRecording(boolean isMsgRecording);

    void setChatActivityTab(Activity activity,boolean isBackgroundTab);

    void postChatActivityEvent();

    boolean isChangeVoiceRecording();

    Intent getChatActivityIntent(Context context, Intent transparentIntent);

    String getChatActivityName();

    List<AsyncInflaterResource> getPreHeatLayoutList();

    void playVideoErrorBigData(Context context, int error);

    Observable<String> getSignatureAndLikeRule(String id);

    void initChatIndicatorAnnotation(Context mContext);

    void updateFriendState(String phoneNum);

    void updateFriendsState();

    PendingIntent getChatActivityPendingIntent(DbChatConversation conversation);
}

/*
 * Playback operations implemented both by the playback service's binder and by the client-side
 * singleton, which forwards each call to that binder. Listeners receive start, stop, completion
 * and error events, and the front and background calls report whether the intercom screen is
 * visible.
 */
package com.brirevan.chat.group.intercom.playvoice;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.msg.bean.VoiceMsg;

public interface IIntercomPlayVoice {

    void addIntercomPlayVoiceListener(IntercomPlayVoiceListener listener);

    void removeIntercomPlayVoiceListener(IntercomPlayVoiceListener listener);

    void dealPlayVoiceMsg(VoiceMsg voiceMsg);

    VoiceMsg getPlayIngVoiceMsg();

    /**
     * 进入前台对讲界面
     */
    void enterFrontIntercom();
    /**
     * 进入后台对讲界面
     */
    void enterBackgroundIntercom();

    void refreshConversationData(DbChatConversation dbChatConversation);

    /**
     * 是否正在播放语音消息
     *
     * @return 是否正在播放语音消息
     */
    boolean isPlaying();

    /**
     * 如果正在播放语音则停止播放
     */
    void stopIfPlaying();

    /**
     * 停止播放
     */
    void stopPlay();

}

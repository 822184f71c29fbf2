package com.brirevan.chat.group.intercom.playvoice;

import com.brirevan.msg.bean.VoiceMsg;

/**
 * <p>语音消息播放监听接口</p>
 */
public interface IntercomPlayVoiceListener {

    /**
     * 开始播放
     */
    void onStartPlay(VoiceMsg playingVoice);

    /**
     * 停止播放
     */
    void onStopPlay(VoiceMsg playingVoice);

    /**
     * 完成播放
     *
     * @param autoPlayNext 是否自动播放下一条语音
     */
    void completePlay(boolean autoPlayNext, VoiceMsg completeVoice);

    /**
     * 播放失败
     */
    void playError(VoiceMsg voiceMsg, String errorTip);

}

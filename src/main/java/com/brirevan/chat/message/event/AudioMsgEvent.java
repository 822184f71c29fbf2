/*
 * Event carrying an AudioMsg, with int constants 0 to 4 naming download states: waiting, failed,
 * expired, downloading and succeeded. The event itself stores only the message, which a setter can
 * replace after construction.
 */
package com.brirevan.chat.message.event;

import com.brirevan.msg.bean.AudioMsg;

public class AudioMsgEvent {
    //等待下载
    public static final int AUDIO_STATE_WAIT_DOWN_LOAD = 0;
    //下载失败
    public static final int AUDIO_STATE_DOWN_LOAD_ERROR = 1;
    //下载失效
    public static final int AUDIO_STATE_DOWN_LOAD_OVERDUE = 2;
    //下载中
    public static final int AUDIO_STATE_DOWN_LOADING = 3;
    //下载成功
    public static final int AUDIO_STATE_DOWN_LOAD_SUCCESS = 4;

    private AudioMsg audioMsg;

    public AudioMsgEvent(AudioMsg audioMsg) {
        this.audioMsg = audioMsg;
    }

    public AudioMsg getAudioMsg() {
        return audioMsg;
    }

    public void setAudioMsg(AudioMsg audioMsg) {
        this.audioMsg = audioMsg;
    }

    @Override
    public String toString() {
        return "AudioMsgEvent{" +
                "audioMsg=" + audioMsg +
                '}';
    }

}

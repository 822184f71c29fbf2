/*
 * Declares the contract for a voice recording service. Callers start a recording for a contact and
 * message type with three callbacks, and can send the recording into a chat conversation or cancel
 * it and release its resources. The contract also covers listeners and volume thresholds for
 * voice-changing recordings, and queries for volume, file path, recognized text and the recording,
 * cancelled and sending flags.
 */
package com.brirevan.media.voice.record.interfaces;

import com.brirevan.audio.record.AudioRecorder;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;

/**
 * 语音录制服务
 */
public interface IVoiceRecordServe {

    /**
     * 开始录音
     */
    void startRecording(long contactId, int messageType, VoiceRecordServe.OnRecordListener onRecordListener, AudioRecorder.RecordCallback recordCallback, OnSendVoiceListener onSendVoiceListener);

    /**
     * 发送语音
     */
    void sendVoice(DbChatConversation chatConversation, VoiceRole role, int sendResultAction);

    /**
     * 普通录音监听
     */
    void setOnSimpleRecordListener(VoiceRecordServe.OnSimpleRecordListener simpleRecordListener);

    /**
     * Registers the same listener type that setVolumeThresholds also receives with its thresholds.
     */
    void setOnChangeRecordListener(VoiceRecordServe.OnChangeRecordListener changeRecordListener);

    /**
     * 设置换声录音的音量阈值
     */
    void setVolumeThresholds(final float mMaxVolumeThreshold, final float mMinVolumeThreshold, float mIntervalProgress,VoiceRecordServe.OnChangeRecordListener onChangeRecordListener);

    /**
     * 取消录音，释放资源
     */
    void cancelRecord();

    /**
     * 获取录音音量
     */
    double getVolume();

    /**
     * 获取录音路径
     */
    String getRecordPath();

    /**
     * 获取录音文本
     */
    String getRecordText();

    /**
     * 是否正在录制
     */
    boolean isRecording();

    /**
     * Reports a cancelled state kept apart from isRecording and isSending, so callers can tell a
     * cancelled recording from one that has stopped or is being sent.
     */
    boolean isCancelled();

    boolean isSending();
}

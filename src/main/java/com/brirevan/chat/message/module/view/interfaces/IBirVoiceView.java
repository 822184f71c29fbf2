/*
 * Declares the recording and playback callbacks that ChangeVoiceView also has, plus
 * cancelSendVoice, normal, illegal and error result callbacks, and finishPlayVoice. It extends
 * MvpView directly rather than ChangeVoiceView, so the two interfaces share no subtype relation.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.media.bean.VoiceRole;

/**
 * Description : 变声页面view
 *
 */
public interface IBirVoiceView extends MvpView {

    void showRecordView();

    void updateVolume(float volume);

    void setSendClick(boolean isAdd);

    void updateRecordTime(int time);

    void showVoiceTime(int time);

    void showPlayVoice(VoiceRole role, int position);

    void setPlayTotalLength(int length);

    void updatePlayProcess(int currentTime);

    void showRoleSelect();

    void autoPlayChangeVoice();

    /**
     * 取消发送语音
     */
    void cancelSendVoice();

    /**
     * 结果为正常
     */
    void normalResult();

    /**
     * 结果为违规
     */
    void illegalResult();

    /**
     * 结果出错
     */
    void errorResult();

    /**
     * 结束播放声音
     */
    void finishPlayVoice();
}

/*
 * Declares the view side of a voice-changing screen as an MvpView. Every method returns void and
 * takes at most primitive values or a VoiceRole, so any state the screen shows is held by the
 * implementing class.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.media.bean.VoiceRole;

/**
 * Description : 变声页面view
 *
 */
public interface ChangeVoiceView extends MvpView {

    void showSendingWindow();

    void initSendLocationPopWindow();

    void showSendSuccess();

    void showSendFail();

    void showNetWorkError();

    void showRoleSelect();

    void showRecordView();

    void updateVolume(float volume);

    void setSendClick(boolean isAdd);

    void updateRecordTime(int time);

    void showVoiceTime(int time);

    /**
     * Pairs the chosen VoiceRole with an int position; the interface does not fix what the
     * position indexes.
     */
    void showPlayVoice(VoiceRole role, int position);

    void setPlayTotalLength(int length);

    void updatePlayProcess(int currentTime);

    void autoPlayChangeVoice();
}

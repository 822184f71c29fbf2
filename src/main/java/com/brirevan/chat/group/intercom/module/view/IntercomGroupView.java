/*
 * Callbacks a presenter uses to drive the intercom group screen: loading, the recording lifecycle
 * with its timer and countdown, speak-lock results, voice playback and send failures.
 * isActivityFinish lets the presenter skip updates once the screen is closing.
 */
package com.brirevan.chat.group.intercom.module.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.group.net.bean.intercom.IntercomSpeakLock;
import com.brirevan.msg.bean.VoiceMsg;

public interface IntercomGroupView extends MvpView {
    void dismissCommonLoading();

    void arriveRecordMaxTime();

    void updateRecordTime(int seconds);

    void showCompleteRecord();

    void showCancelRecord();

    void showResetRecord();

    void showRecordCountDown(int seconds);

    void showRecording();

    void showStartRecordError();

    void onDealSpeakLockUpdate(IntercomSpeakLock speakLock, boolean hasLock);

    void showCommonLoading();

    void onTrySpeakLockError(int errorCode);

    boolean isActivityFinish();

    void dealPlayVoiceMsg(VoiceMsg voiceMsg);

    void onVoiceMsgSendFail();
}

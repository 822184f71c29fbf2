/*
 * Callbacks for turning group helper voice messages into text, reporting partial text, final text
 * and exit.
 */
package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * @desc 群助手语音消息转文本
 */
public interface SpeechToWordView extends MvpView {
    /**
     * 初始化语音数据成功
     * @param chatMessage
     */
    void onChatToWordPartialResult(String chatMessage);

    /**
     *
     * 初始化语音数据成功
     * @param chatMessage
     */
    void onChatToWordFinalResult(String chatMessage);


    /**
     * Carries no text, unlike the two result callbacks.
     */
    void onChatToWordExit();

}

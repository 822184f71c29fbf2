package com.brirevan.location.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * View for sharing a location with a voice note. It covers recording, countdown, playback progress
 * and closing the page.
 */
public interface ILocationShareView extends MvpView {

    /**
     * 开始播放语音
     * @param playTotalLength 播放总长度
     */
    void setPlayTotalLength(int playTotalLength);

    /**
     * 更新播放语音进度
     * @param currentLength 当前播放长度
     */
    void updatePlayProgress(int currentLength);

    /**
     * 播放结束
     * @param isProgressEnd 进度条播放是否结束
     */
    void showPlayVoiceEnd(boolean isProgressEnd);

    /**
     * 显示录音准备完成
     */
    void showRecording();

    /**
     * 显示录音倒计时
     * @param time 倒计时时间
     */
    void showRecordCountDown(int time);

    /**
     * 显示录音初始化错误
     */
    void showStartRecordError();

    /**
     * 更新录音时间
     * @param recordTime 录音时间
     */
    void updateRecordTime(int recordTime);

    /**
     * 显示录音成功
     * @param recordFilePath 录音文件路径
     */
    void showSimpleRecordComplete(String recordFilePath);

    /**
     * 显示录音取消
     */
    void showCancelRecord();

    /**
     * 显示录音完成，预览按钮
     */
    void showCompleteRecord();

    /**
     * 显示录音游标复位，重新录制按钮
     */
    void showResetRecord();

    /**
     * 录音到最大录音时间
     */
    void arriveRecordMaxTime();

    /**
     * 关闭页面
     */
    void finishActivity();
}

/*
 * Declares a view that hands its AudioMsg to callers through getAudioMsg. It is then told, through
 * no-argument callbacks, how a download of that audio advances or ends.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.msg.bean.AudioMsg;

public interface IAudioFileView extends MvpView{
    /**
     * 获取消息实体
     *
     * @return 消息实体
     */
    AudioMsg getAudioMsg();

    /**
     * 下载的音频文件已过期
     */
    void onDownLoadOverDue();

    /**
     * 下载音频文件成功
     */
    void onDwonLoadFinish();

    /**
     * 下载进度
     */
    void onDownLoadProgress();

    /**
     * 下载音频文件失败
     */
    void onDownLoadError();
}

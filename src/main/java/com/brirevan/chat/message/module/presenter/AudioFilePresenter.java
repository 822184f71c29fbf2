/*
 * Relays audio download state events from EventBus to the attached IAudioFileView on the main
 * thread. The presenter registers itself with the default bus when it is built, and onDestroyAsync
 * must be called to unregister it. Between these two calls, each AudioMsgEvent whose message id
 * matches the view's current audio message is mapped by its file state to one view callback.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.message.event.AudioMsgEvent;
import com.brirevan.chat.message.module.view.interfaces.IAudioFileView;
import com.brirevan.log.LogUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 音频文件下载Presenter
 */
public class AudioFilePresenter extends MvpBasePresenter<IAudioFileView> {
    private static final String TAG = "AudioFilePresenter";
    private Context context;

    /**
     * Registration happens here, so each instance stays subscribed and reachable from the bus
     * until onDestroyAsync runs.
     */
    public AudioFilePresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void onDestroyAsync() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioFileStateChange(AudioMsgEvent audioMsgEvent) {
        if (audioMsgEvent == null || audioMsgEvent.getAudioMsg() == null) {
            return;
        }
        //判断key是否相同,过滤掉别的音频文件的下载事件的回调，不是当前页面的音频文件的不予处理
        if (getView() != null && (getView().getAudioMsg() == null
                || !Objects.equals(audioMsgEvent.getAudioMsg().getMsgId(), getView().getAudioMsg().getMsgId()))) {
            LogUtil.i(TAG, "不同音频文件的下载回调，不做处理");
            return;
        }
        // 1: 下载失败, 2: 已过期, 3: 下载中, 4: 下载完成
        switch (audioMsgEvent.getAudioMsg().getAudioFileState()) {
            case 1:
                if (getView() != null) {
                    getView().onDownLoadError();
                }
                break;
            case 4:
                if (getView() != null) {
                    getView().onDwonLoadFinish();
                }
                break;
            case 2:
                if (getView() != null) {
                    getView().onDownLoadOverDue();
                }
                break;
            case 3:
                if (getView() != null) {
                    getView().onDownLoadProgress();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Plays the PCM files of queued messages through one AudioPlayer built with AudioParam(16000, 4,
 * 2) and the caller's listener. startPlay plays the head of playQueue without removing it; only
 * clearQueue and resetQueue remove items here, and getPlayQueue exposes the live queue. canPlay
 * gates playback: it starts false, setPlayEnabled sets it, and a successful stopPlay clears it.
 */
package com.brirevan.media.tts.manager;

import android.content.Context;

import com.brirevan.audio.play.AudioParam;
import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.log.LogUtil;
import com.brirevan.media.tts.bean.TextToVoiceBean;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * description: TTS播放管理类
 *
 */
public class TTSPlayManager {

    private final static String TAG = "weichat_tts_TTSPlayManager";

    private AudioPlayer player;

    private LinkedBlockingQueue<TextToVoiceBean> playQueue;

    private Context context;

    private boolean canPlay;

    private AudioPlayer.OnPlayListener listener;

    public TTSPlayManager(Context context, AudioPlayer.OnPlayListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.playQueue = new LinkedBlockingQueue<>();
        initPlayer();
    }

    private void initPlayer() {
        player = new AudioPlayer(context, new AudioParam(16000, 4, 2), listener);
    }

    public synchronized void startPlay() {
        LogUtil.d(TAG, "mPlayQueue size = " + playQueue.size() + ",isPlay:" + isPlaying());
        if (playQueue.isEmpty()) {
            LogUtil.d(TAG, "noticeAddQueue  mPlayQueue当前播放列表为空");
            return;
        }
        // canPlay starts false, so nothing plays until setPlayEnabled(true).
        if(!canPlay) {
            return;
        }
        // Head is peeked, not removed, so calling again replays the same file until the queue
        // changes.
        player.play(playQueue.peek().getPcmFilePath());
    }

    public void addToPlayQueue(TextToVoiceBean toVoiceBean) {
        LogUtil.d(TAG, "播放队列加入新的消息：toVoiceBean = " + toVoiceBean);
        playQueue.offer(toVoiceBean);
    }

    public LinkedBlockingQueue<TextToVoiceBean> getPlayQueue() {
        return playQueue;
    }

    public boolean isPlaying() {
        try {
            // An IllegalStateException from the player is logged and treated as not playing.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "isPlaying: ", e);
            return false;
        }
    }

    public void stopPlay() {
        try {
            if (player != null) {
                LogUtil.e(TAG, "player.stop()");
                player.stop();
                // canPlay is cleared only when stop returns normally; a failing stop leaves it
                // set.
                canPlay = false;
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "stopPlay: ", e);
        }
    }

    public void clearQueue() {
        if (playQueue != null) {
            playQueue.clear();
        }
    }

    public void setPlayEnabled(boolean flag) {
        this.canPlay = flag;
    }

    public void releasePlayer() {
        try {
            if (player != null) {
                player.release();
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "releasePlayer: ", e);
        }
    }

    public void resetQueue() {
        playQueue.clear();
    }
}

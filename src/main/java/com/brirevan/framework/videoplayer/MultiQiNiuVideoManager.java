package com.brirevan.framework.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 七牛内核的多实例视频管理器：每个七牛播放控件持有一个，内含该控件的播放器（PLDroidPlayer 不可用，
 * 由 android.media.MediaPlayer 播放）。按播放场景分组缓存，超过最大缓存数时释放最早的一个。
 */
public class MultiQiNiuVideoManager {

    private static final String TAG = "MultiQiNiuVideoManager";

    private static final Map<Integer, List<MultiQiNiuVideoManager>> SCENE_MANAGERS = new HashMap<>();

    private static int maxCacheCount = 2;

    private final int playScenes;

    private final int managerIndex;

    private MediaPlayer mediaPlayer;

    private Runnable releaseListener;

    private MultiQiNiuVideoManager(int playScenes, int managerIndex) {
        this.playScenes = playScenes;
        this.managerIndex = managerIndex;
    }

    public static synchronized MultiQiNiuVideoManager create(int playScenes) {
        List<MultiQiNiuVideoManager> managers = SCENE_MANAGERS.get(playScenes);
        if (managers == null) {
            managers = new ArrayList<>();
            SCENE_MANAGERS.put(playScenes, managers);
        }
        int index = managers.isEmpty() ? 0 : managers.get(managers.size() - 1).managerIndex + 1;
        MultiQiNiuVideoManager manager = new MultiQiNiuVideoManager(playScenes, index);
        managers.add(manager);
        while (managers.size() > maxCacheCount) {
            MultiQiNiuVideoManager oldest = managers.remove(0);
            LogUtil.i(TAG, "release cached manager scenes:" + playScenes + " index:" + oldest.managerIndex);
            oldest.release();
        }
        return manager;
    }

    public static synchronized void setMaxCacheCount(int count) {
        maxCacheCount = count;
    }

    public static synchronized void releaseAllVideoManager() {
        for (List<MultiQiNiuVideoManager> managers : SCENE_MANAGERS.values()) {
            for (MultiQiNiuVideoManager manager : managers) {
                manager.release();
            }
        }
        SCENE_MANAGERS.clear();
    }

    public static synchronized void releaseAllVideoManager(int playScenes) {
        List<MultiQiNiuVideoManager> managers = SCENE_MANAGERS.remove(playScenes);
        if (managers == null) {
            return;
        }
        for (MultiQiNiuVideoManager manager : managers) {
            manager.release();
        }
    }

    public int getManagerIndex() {
        return managerIndex;
    }

    public int getPlayScenes() {
        return playScenes;
    }

    /**
     * 释放当前播放器并新建一个
     */
    public MediaPlayer newMediaPlayer() {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 播放器被管理器释放时通知控件
     */
    public void setReleaseListener(Runnable releaseListener) {
        this.releaseListener = releaseListener;
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "reset fail", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void release() {
        releasePlayer();
        if (releaseListener != null) {
            releaseListener.run();
        }
    }
}

package com.brirevan.framework.videoplayer.video.base;

import android.view.Surface;

import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.util.Map;

/**
 * 播放控件与视频管理器之间的桥接：控件通过它驱动播放器，管理器通过监听器回调控件
 */
public interface GSYVideoViewBridge {

    void setListener(GSYMediaPlayerListener listener);

    GSYMediaPlayerListener listener();

    void prepare(String url, Map<String, String> mapHeadData, boolean loop, boolean cache, File cachePath);

    void setDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long time);

    boolean isPlaying();

    void setLooping(boolean looping);

    long getCurrentPosition();

    long getDuration();

    int getCurrentVideoWidth();

    int getCurrentVideoHeight();

    long getNetSpeed();

    void releaseMediaPlayer();
}

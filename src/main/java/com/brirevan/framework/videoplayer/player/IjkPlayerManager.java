package com.brirevan.framework.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.brirevan.framework.videoplayer.base.model.VideoOptionModel;
import com.brirevan.framework.videoplayer.utils.GSYVideoType;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * ijk内核的播放管理。ijkplayer 的本地库不可用，这里由 android.media.MediaPlayer 完成播放；
 * ijk 参数只有 MediaPlayer 能对应的部分生效，其余记入日志。
 */
public class IjkPlayerManager {

    private static final String TAG = "IjkPlayerManager";

    private static int logLevel = IjkMediaPlayer.IJK_LOG_INFO;

    private MediaPlayer mediaPlayer;

    private Surface surface;

    private boolean needMute;

    private float volume = 1f;

    private long lastTotalRxBytes;

    private long lastTimeStamp;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * 创建播放器并异步准备，监听器由视频管理器提供
     */
    public void initVideoPlayer(Context context, String url, Map<String, String> header, boolean looping,
                                List<VideoOptionModel> optionModelList, Listener listener) throws IOException {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (optionModelList != null && logLevel <= IjkMediaPlayer.IJK_LOG_DEBUG) {
            for (VideoOptionModel model : optionModelList) {
                LogUtil.d(TAG, "player option not applied to MediaPlayer: " + model);
            }
        }
        if (logLevel <= IjkMediaPlayer.IJK_LOG_INFO) {
            LogUtil.i(TAG, "initVideoPlayer url:" + url + " mediaCodec:" + GSYVideoType.isMediaCodec());
        }
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        Uri uri = Uri.parse(url);
        if (header != null && !header.isEmpty()) {
            mediaPlayer.setDataSource(context, uri, header);
        } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            mediaPlayer.setDataSource(uri.getPath() == null ? url : uri.getPath());
        } else {
            mediaPlayer.setDataSource(context, uri);
        }
        mediaPlayer.setLooping(looping);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        applyVolume();
        lastTotalRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        lastTimeStamp = SystemClock.elapsedRealtime();
        mediaPlayer.prepareAsync();
    }

    public void showDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float value = needMute ? 0f : volume;
            mediaPlayer.setVolume(value, value);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) time);
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    /**
     * 本应用自上次读取以来每秒收到的字节数
     */
    public long getNetSpeed() {
        long totalRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        if (totalRxBytes == TrafficStats.UNSUPPORTED || now <= lastTimeStamp) {
            return 0;
        }
        long speed = (totalRxBytes - lastTotalRxBytes) * 1000 / (now - lastTimeStamp);
        lastTotalRxBytes = totalRxBytes;
        lastTimeStamp = now;
        return Math.max(speed, 0);
    }

    public void release() {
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

    /**
     * MediaPlayer 的全部回调
     */
    public interface Listener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    }
}

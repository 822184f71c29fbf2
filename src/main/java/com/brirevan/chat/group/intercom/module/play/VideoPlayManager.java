/*
 * Plays a video from a file path or an app asset onto a Surface through one MediaPlayer, which is
 * created on first use and reused after that. playVideo resets and reconfigures the player and
 * prepares it asynchronously; playback starts in the prepared callback, which pauses again at once
 * if pauseVideo ran in the meantime. The isPause flag links pause, resume and the position and
 * duration queries, and the queries return -1 while paused or with no player. stopVideo releases
 * the player, so the next playVideo builds a new one, and error and info listeners set earlier
 * must be set again after that call.
 */
package com.brirevan.chat.group.intercom.module.play;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.brirevan.log.LogUtil;

public class VideoPlayManager {
    private static final String TAG = "VideoPlayManager";

    /**
     * 这个视频文件是否已经暂停
     */
    private boolean isPause = false;

    /**
     * 视频总时长
     */
    private int videoDuration;

    /**
     * Value -1 returned by getCurrentPosition and getDuration when there is nothing to report, and
     * passed to onError when setup throws.
     */
    private int MEDIA_NOT_READY = -1;

    private IVideoView.OnPlayVideoListener onPlayVideoListener;

    private MediaPlayer mediaPlayer;

    private Context context;

    public VideoPlayManager(Context context) {
        this.context = context;
    }

    /**
     * Joins the two parts with no separator, so filePath must end with one, e.g. "/sdcard/v/" +
     * "a.mp4"; an invalid surface only logs and plays nothing.
     */
    public synchronized void playVideo(String filePath, String fileName, Surface surface, boolean isLoop, boolean isAssets) {
        String path = filePath + fileName;
        if (surface != null && surface.isValid()) {
            playVideo(path, surface, isLoop, isAssets);
        } else {
            LogUtil.e(TAG, "surface is invalid!");
        }
    }

    public synchronized void playVideo(String path, Surface surface, boolean isLoop, boolean isAssets) {
        if (surface != null && surface.isValid()) {
            // Cleared before the asynchronous prepare so that onPrepared keeps playing unless
            // pauseVideo runs before preparation ends.
            isPause = false;
            // The completion listener is attached only once, when the player is created, and
            // forwards to whatever onPlayVideoListener is set at completion time.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (onPlayVideoListener != null) {
                            onPlayVideoListener.onCompletion();
                        }
                    }
                });
            }
            try {
                // reset returns a reused player to its idle state so setDataSource may be called
                // again; without it a second playVideo on the same player would throw and end in
                // the catch below.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (isAssets) {
                    // The asset descriptor is closed in finally right after setDataSource, whether
                    // or not that call throws.
                    AssetFileDescriptor fileDescriptor = context.getResources().getAssets().openFd(path);
                    try {
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    } finally {
                        fileDescriptor.close();
                    }
                } else {
                    mediaPlayer.setDataSource(path);
                }
                mediaPlayer.setSurface(surface);
                // 播放时不保持屏幕常亮
                mediaPlayer.setScreenOnWhilePlaying(false);
                mediaPlayer.setLooping(isLoop);
                // Registered again on every call; the callback reads isPause when preparation
                // completes, not when playVideo was called.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // Only set here, so until preparation finishes getDuration reports 0 on a
                        // fresh manager or the previous video's length.
                        videoDuration = mp.getDuration();
                        if (isPause) {
                            mp.pause();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                LogUtil.e(TAG, "playVideo error: ", e);
                if (onPlayVideoListener != null) {
                    onPlayVideoListener.onError(MEDIA_NOT_READY);
                }
            }
        } else {
            LogUtil.e(TAG, "surface is invalid!");
        }
    }

    /**
     * Has an effect only on an existing player: before the first playVideo or after stopVideo the
     * listener is dropped.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(onErrorListener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(onInfoListener);
        }
    }

    public void setOnPlayVideoListener(IVideoView.OnPlayVideoListener onPlayVideoListener) {
        this.onPlayVideoListener = onPlayVideoListener;
    }

    /**
     * stop is called only while playing; the player is then always released and nulled, and
     * isPause is cleared.
     */
    public synchronized void stopVideo() {
        isPause = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * isPause is set even if nothing is playing yet, so a pause during preparation is applied once
     * onPrepared runs.
     */
    public synchronized void pauseVideo() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        isPause = true;
    }

    /**
     * Resumes only after pauseVideo; when not paused this is a no-op, so it never restarts a
     * completed or stopped video.
     */
    public synchronized void continuePlayVideo() {
        if (mediaPlayer == null) {
            return;
        }
        LogUtil.w(TAG, "continuePlayVideo: isPause=" + isPause);
        if (isPause) {
            mediaPlayer.start();
            // 恢复播放的时候, 这里需要设置变量
            isPause = false;
        }
    }

    /**
     * Attaches a new surface before resuming, e.g. after the old one was destroyed while paused;
     * when not paused the surface is left unchanged.
     */
    public synchronized void continuePlayVideo(Surface surface) {
        if (mediaPlayer == null || surface == null) {
            LogUtil.e(TAG, "continuePlayVideo return, because mediaPlayer:" + mediaPlayer + " surfaceHolder" + surface);
            return;
        }
        if (isPause) {
            if (surface != null && surface.isValid()) {
                mediaPlayer.setSurface(surface);
                mediaPlayer.start();
                isPause = false;
            } else {
                LogUtil.e(TAG, "suface is null or invalid!");
                return;
            }
        }
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Returns -1 while paused as well as with no player, so callers cannot read the paused
     * position through this method.
     */
    public synchronized int getCurrentPosition() {
        if (mediaPlayer == null || isPause) {
            return MEDIA_NOT_READY;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public synchronized int getDuration() {
        if (mediaPlayer == null || isPause) {
            return MEDIA_NOT_READY;
        }
        return videoDuration;
    }

    public boolean isMediaPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }
}

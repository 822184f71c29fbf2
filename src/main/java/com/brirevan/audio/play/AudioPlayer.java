/*
 * Plays a local audio file through one of two engines: a MediaPlayer, or an AudioTrackPlayer used
 * when the file begins with the opus header or when the player was built with an AudioParam. Each
 * control method picks the engine by testing isOpus || useAudioTrack, so isOpus, rewritten on
 * every play(), decides where later pause, stop, seek, volume and release calls go. MediaPlayer
 * sources are prepared asynchronously and PreparedListener starts them unless the volatile stopped
 * flag was raised in between. AudioPlayer itself requests audio focus only when MediaPlayer
 * playback starts or resumes, and abandons it on pause, stop, completion, errors and focus loss.
 * Events from both engines reach the caller only through the optional OnPlayListenerProxy.
 */
package com.brirevan.audio.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.audio.util.OnPlayListenerProxy;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 播放器，普通音频使用MediaPlayer播放，opus音频或指定了AudioParam时使用AudioTrackPlayer播放；
 * 在{@link #release()}后，必须重新创建对象。
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    /**
     * Set from the header check on each play(); with useAudioTrack it routes every control call to
     * AudioTrackPlayer instead of MediaPlayer.
     */
    private volatile boolean isOpus = false;
    /**
     * True only after an AudioParam constructor and never cleared, so such a player sends every
     * file, opus or not, to AudioTrackPlayer.
     */
    private volatile boolean useAudioTrack = false;

    private MediaPlayer              mediaPlayer;
    private AudioManager             audioManager;
    private AudioManager.OnAudioFocusChangeListener    focusChangeListener;
    private PreparedListener         preparedListener;
    private CompleteListener         completeListener;
    /**
     * Raised by pause() even when nothing was playing, cleared by play(), resume() and stop();
     * resume() acts only while it is true.
     */
    private boolean                  paused;
    private Context                  appContext;
    private OnPlayListenerProxy      playListenerProxy;
    private AudioTrackPlayer         audioTrackPlayer;
    /**
     * Raised before MediaPlayer is stopped, reset or released so a prepareAsync() still in flight
     * does not start playback in PreparedListener; cleared once a new prepare is queued.
     */
    private volatile boolean         stopped = false;
    /**
     * Static, so each new AudioPlayer replaces the Handler seen by all instances; every
     * replacement is bound to the main looper.
     */
    public  static Handler           mainHandler;

    /**
     * Both engines are built up front, so the player can switch between MediaPlayer and
     * AudioTrackPlayer per file without reallocating.
     */
    public AudioPlayer(Context context) {
        appContext = context.getApplicationContext();
        mediaPlayer = new MediaPlayer();
        stopped = false;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        focusChangeListener = new FocusChangeListener();
        preparedListener = new PreparedListener();
        completeListener = new CompleteListener();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
        // AudioTrackPlayer shares this AudioManager and focus listener, so a focus change during
        // its playback also reaches FocusChangeListener.
        audioTrackPlayer = new AudioTrackPlayer(audioManager, focusChangeListener);
        // These callbacks read playListenerProxy when they fire, so the proxy assigned afterwards
        // by the delegating constructors is still used.
        audioTrackPlayer.setPlayListener(new AudioTrackPlayer.OnPlayListener() {
            @Override
            public void onPlayStart(AudioManager audioManager) {
                if (playListenerProxy != null) {
                    playListenerProxy.onStartPlay(audioManager);
                }
            }

            @Override
            public void onPlayFinish(AudioManager audioManager) {
                if (playListenerProxy != null) {
                    playListenerProxy.onCompletePlay(audioManager);
                }
            }

            @Override
            public void onPlayError(String error) {
                if (playListenerProxy != null) {
                    playListenerProxy.onPlayError(error);
                }

            }
        });
    }

    public AudioPlayer(Context context, AudioParam audioParam) {
        this(context);
        // Passing an AudioParam forces AudioTrackPlayer for every file, not only opus ones.
        this.useAudioTrack = true;
        audioTrackPlayer.setAudioParam(audioParam);
    }

    public AudioPlayer(Context context, AudioParam audioParam, OnPlayListener playListener) {
        this(context, audioParam);
        if (playListener != null) {
            playListenerProxy = new OnPlayListenerProxy(playListener, mainHandler);
        }
    }

    public AudioPlayer(Context context, OnPlayListener playListener) {
        this(context);
        if (playListener != null) {
            playListenerProxy = new OnPlayListenerProxy(playListener, mainHandler);
        }
    }

    public AudioPlayer(Context context, OnPlayListener playListener, int audioFlags) {
        this(context);
        if (playListener != null) {
            playListenerProxy = new OnPlayListenerProxy(playListener, mainHandler);
        }
        // useAudioTrack stays false here, so these flags only matter when an opus file sends
        // playback to AudioTrackPlayer.
        audioTrackPlayer.setAudioFlags(audioFlags);
    }

    /**
     * Reports whether the first six bytes match the header in the comment below; a file shorter
     * than six bytes, or one that cannot be opened or read, counts as not opus.
     */
    private boolean isOpusFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = new byte[6];
            int opusLen = fis.read(bytes);
            // 拿出数据
            if (opusLen == bytes.length) {
                boolean opus = false;
                //!Opus. 0x21 4f 70 75 73 2e
                if (bytes[0] == 0x21 && bytes[1] == 0x4f && bytes[2] == 0x70 && bytes[3] == 0x75 && bytes[4] == 0x73) {
                    if (0x2e == bytes[5]) {
                        LogUtil.d(TAG, "play opus");
                        opus = true;
                    }
                }
                // Logs the header bytes decoded as text in the platform charset, for opus and
                // other files alike.
                LogUtil.d(TAG, new String(bytes));
                return opus;
            } else {
                return false;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                LogUtil.e(TAG, ex);
            }
        }
    }

    /**
     * 播放
     */
    public void play(String path) {
        // An empty or null path, or a missing file, is reported through onPlayError and leaves the
        // current playback and engine choice untouched.
        if (TextUtils.isEmpty(path)) {
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError("file path is empty!");
            }
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError("file is not exists!");
            }
            return;
        }
        //判断音频文件是否为opus
        boolean wasOpus = isOpus;
        // isOpus is overwritten before the switch below, so from here on every control method
        // routes by the new file's type.
        isOpus = isOpusFile(file);
        // When the engine changes between files the one in use is halted first; with useAudioTrack
        // both files go to AudioTrackPlayer, so nothing switches. Example: an mp3 then an opus
        // file gives wasOpus false and isOpus true, so MediaPlayer is reset.
        if (!useAudioTrack && wasOpus != isOpus) {
            if (wasOpus) {
                audioTrackPlayer.stopPlayback();
            } else {
                // Raised before reset so a prepare still pending for the previous file is ignored
                // by PreparedListener.
                stopped = true;
                mediaPlayer.reset();
            }
        }
        if (isOpus || useAudioTrack) {
            audioTrackPlayer.play(path);
            return;
        }
        FileInputStream fis = null;
        try {
            // Focus from an earlier MediaPlayer run is dropped here; PreparedListener requests it
            // again once the new source is ready.
            audioManager.abandonAudioFocus(focusChangeListener);
            paused = false;
            // reset() returns MediaPlayer to the idle state setDataSource() needs, whether the
            // last run completed, was stopped or failed.
            mediaPlayer.reset();
            fis = new FileInputStream(file);
            // The source is handed over as a file descriptor; the stream is closed in the finally
            // block after setDataSource and prepareAsync have returned.
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();
            // Cleared only after prepareAsync is queued; a stop() or release() before onPrepared
            // raises it again and cancels the automatic start.
            stopped = false;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completeListener);
        } catch (Exception e) {
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError(e.getMessage());
            }
            // A failure in reset, setDataSource or prepareAsync is reported with the exception
            // message and playback does not start.
            audioManager.abandonAudioFocus(focusChangeListener);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    LogUtil.e(TAG, ex);
                    // A close failure is reported separately and can follow a prepare that was
                    // queued successfully.
                    if (playListenerProxy != null) {
                        playListenerProxy.onPlayError("close file stream failure:" + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 获取当前播放的毫秒数
     */
    public int getCurrentPosition() {
        // Comes from whichever engine the last play() selected, so it refers to that file.
        if (isOpus || useAudioTrack) {
            return audioTrackPlayer.getCurrentPosition();
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            if (isOpus || useAudioTrack) {
                if (audioTrackPlayer.isPlaying()) {
                    audioTrackPlayer.pause();
                }
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            // paused is set and onPausePlay fires even when neither engine was playing.
            paused = true;
            if (playListenerProxy != null) {
                playListenerProxy.onPausePlay();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError("pause play error:" + e.getMessage());
            }
        } finally {
            // Focus is abandoned whether or not the pause succeeded.
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        try {
            // Does nothing unless pause() came first; a second resume() finds paused false and
            // returns.
            if (paused) {
                paused = false;
                // An opus or audio-track playback has ended at pause(), which stops
                // AudioTrackPlayer's loop, so only MediaPlayer playback can go on.
                if (isOpus || useAudioTrack) {
                    return;
                }
                // Transient focus is regained before restarting, the same kind PreparedListener
                // requests on first start.
                audioManager.requestAudioFocus(focusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                mediaPlayer.start();
                if (playListenerProxy != null) {
                    playListenerProxy.onResumePlay();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError("resume play error:" + e.getMessage());
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        try {
            paused = false;
            if (playListenerProxy != null) {
                // onStopPlay is sent before either engine is stopped, so the listener sees it even
                // when stopping then throws.
                playListenerProxy.onStopPlay(audioManager);
            }
            if (isOpus || useAudioTrack) {
                LogUtil.d(TAG, "pauseAndFlush");
                audioTrackPlayer.stopPlayback();
            } else {
                LogUtil.d(TAG, "player stop");
                // Raising stopped first also cancels a start still pending from prepareAsync.
                stopped = true;
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError("stop play error:" + e);
            }
        } finally {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    public void setSystemVolume(int volume) {
        if (audioManager == null) {
            return;
        }
        // Requests above the stream maximum are clamped: with a maximum of 15, a request of 20
        // sets 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        // FLAG_PLAY_SOUND makes the system play a short tone at the new level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    public int getVolume() {
        if (audioManager == null) {
            return 0;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置mediaplayer 音量
     */
    public void setPlayerVolume(float value) {
        if (isOpus || useAudioTrack) {
            if (!audioTrackPlayer.setVolume(value)) {
                LogUtil.w(TAG, "setMediaVolume fail use audioManager change volume");
                // When AudioTrackPlayer rejects the value, the current system music volume is
                // scaled instead and truncated: value 0.5 with volume 7 gives (int) 3.5 = 3.
                setSystemVolume((int) (value * getVolume()));
            }
        } else {
            // MediaPlayer gets the same gain on the left and right channels.
            mediaPlayer.setVolume(value, value);
        }
    }

    /**
     * 当前是否正在播放
     *
     * @return true表示正在播放
     */
    public boolean isPlaying() {
        // An exception from either engine is logged and the player then reports not playing.
        boolean isPlaying = false;
        try {
            if (isOpus || useAudioTrack) {
                isPlaying = audioTrackPlayer.isPlaying();
            } else {
                isPlaying = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return isPlaying;
    }

    /**
     * 播放是否已经暂停
     */
    public boolean isPaused() {
        return paused;
    }

    public int getDuration() {
        if (isOpus || useAudioTrack) {
            // Taken from whichever engine the last play() selected.
            return audioTrackPlayer.getDuration();
        } else {
            return mediaPlayer.getDuration();
        }
    }

    public void seekTo(int msec) {
        if (isOpus || useAudioTrack) {
            // AudioTrackPlayer playback cannot seek here, so the request is only logged.
            LogUtil.d(TAG, "seekTo: audioTrackPlayer not support");
        } else {
            mediaPlayer.seekTo(msec);
        }
    }

    public void setPlaybackSpeed(float speed) {
        // PlaybackParams exist only from API 23, so on older devices speed changes are ignored for
        // both engines.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (isOpus || useAudioTrack) {
            audioTrackPlayer.setSpeed(speed);
        } else {
            // Copies the current parameters and changes only the speed, keeping the other
            // settings.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     * 释放MediaPlayer对象
     */
    public void release() {
        try {
            if (isOpus || useAudioTrack) {
                LogUtil.d(TAG, "audioTrackPlayer release");
                audioTrackPlayer.release();
                // MediaPlayer is released in this mode too, since the constructor created it
                // either way.
                mediaPlayer.release();
            } else {
                // Raised so a pending prepare does not try to start a released player.
                stopped = true;
                LogUtil.d(TAG, "player release");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            // onPlayerRelease follows a successful release in either mode; a failure is logged and
            // reported as onPlayError instead.
            if (playListenerProxy != null) {
                playListenerProxy.onPlayerRelease();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            if (playListenerProxy != null) {
                playListenerProxy.onPlayError("release player error:" + e.getMessage());
            }
        }
    }

    /**
     * 设置播放监听器，可选
     */
    public interface OnPlayListener {
        /**
         * 当播放器初始化准备完毕时的回调
         */
        void onPrepared();

        /**
         * 开始播放时的回调
         */
        void onStartPlay(AudioManager audioManager);

        /**
         * 播放暂停时的回调
         */
        void onPausePlay();

        /**
         * 播放继续时的回调
         */
        void onResumePlay();

        /**
         * 播放停止时的回调
         */
        void onStopPlay(AudioManager audioManager);

        /**
         * MediaPlayer对象被释放时的回调
         */
        void onPlayerRelease();

        /**
         * 播放结束时的回调
         */
        void onCompletePlay(AudioManager audioManager);

        /**
         * 音频焦点发生变化时回调
         *
         * @see AudioManager#AUDIOFOCUS_LOSS
         * @see AudioManager#AUDIOFOCUS_LOSS_TRANSIENT
         * @see AudioManager#AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
         * @see AudioManager#AUDIOFOCUS_GAIN
         * @see AudioManager#AUDIOFOCUS_GAIN_TRANSIENT
         * @see AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
         */
        void onAudioFocusChange(int focusChange);

        /**
         * 播放失败时的回调
         */
        void onPlayError(String error);
    }

    /**
     * 语音焦点监听器，失去焦点时停止播放以避免冲突
     */
    class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The caller hears of every focus change, gains included, before the player reacts.
            if (playListenerProxy != null) {
                playListenerProxy.onAudioFocusChange(focusChange);
            }

            // Every kind of loss, even one that would allow ducking, stops playback instead of
            // lowering volume and then gives up focus entirely; gains change nothing.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying()) {
                        stop();
                    }
                    //失去焦点后，需要释放
                    audioManager.abandonAudioFocus(focusChangeListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 资源准备完毕后开始播放
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Raised when stop(), release() or an engine switch came after prepareAsync; the
            // prepared source is then left unstarted.
            if (stopped) {
                LogUtil.d(TAG, "onPrepared : isPlayerReleaseOrStop");
                return;
            }
            // onPrepared and onStartPlay are both sent before start() is tried, so a start failure
            // arrives after them as onPlayError.
            if (playListenerProxy != null) {
                playListenerProxy.onPrepared();
            }
            if (playListenerProxy != null) {
                playListenerProxy.onStartPlay(audioManager);
            }
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "onPrepared start:", e);
                if (playListenerProxy != null) {
                    playListenerProxy.onPlayError("onPrepared start error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 播放完毕
     */
    class CompleteListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Focus is given up before the caller hears of completion; paused is left as it was.
            audioManager.abandonAudioFocus(focusChangeListener);
            if (playListenerProxy != null) {
                playListenerProxy.onCompletePlay(audioManager);
            }
        }
    }
}

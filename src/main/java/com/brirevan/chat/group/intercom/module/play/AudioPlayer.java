/*
 * Wraps one MediaPlayer on the music stream with audio-focus handling, plus two atomic flags that
 * record whether playback was started and whether it was stopped. The usual order is one of the
 * setDataSource variants, which stop and reset the player, and then play(), which requests focus,
 * prepares synchronously and starts. playSoundFromAssets runs that sequence on a background thread
 * for a file under the sounds asset folder. playSoundFromRaw runs it on the caller's thread for a
 * raw resource named as given. release and dispose free the MediaPlayer and set it to null;
 * methods without a null check then need a new AudioPlayer.
 */
package com.brirevan.chat.group.intercom.module.play;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private MediaPlayer mediaPlayer;
    private Context mContext;
    private AudioManager mAm;

    /**
     * The listener fires when a non-looping playback reaches its end.
     */
    public AudioPlayer(Context context, MediaPlayer.OnCompletionListener onCompletionListener) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mContext = context;
        mAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    /**
     * Set audio source using the assets/asset descriptors
     *
     * @param asset          asset descriptor
     * @param startFromBegin start offset
     * @param duration       length
     */
    public void setDataSource(FileDescriptor asset, long startFromBegin, long duration) throws RuntimeException {
        // The player must be reset to its idle state before a new source is set. On failure it is
        // reset again and the error is only logged, so the caller sees nothing until play() fails
        // to prepare.
        try {
            // stop() acts only when isPlayed is true and isStopped is false, so this call may
            // leave playback running until reset() ends it.
            if (mediaPlayer.isPlaying()) {
                stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(asset, startFromBegin, duration);
        } catch (Exception e) {
            mediaPlayer.reset();

            LogUtil.e(TAG, "Couldn't load music, uh oh!", e);
        }
    }

    /**
     * Set audio source using a uri
     */
    public void setDataSource(Context context, Uri uri) throws RuntimeException {
        try {
            if (mediaPlayer.isPlaying()) {
                stop();
            }

            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            mediaPlayer.reset();

            LogUtil.e(TAG, "Couldn't load music, uh oh!", e);
        }
    }

    /**
     * Set audio source using the fileDescriptor
     *
     * @param fileDescriptor 媒体文件
     */
    public void setFileDescriptor(FileDescriptor fileDescriptor) throws RuntimeException {

        try {
            if (mediaPlayer.isPlaying()) {
                stop();
            }

            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileDescriptor);
        } catch (Exception e) {
            mediaPlayer.reset();

            LogUtil.e(TAG, "Couldn't load music, uh oh!", e);
        }
    }

    /**
     * Play the media on the {@link AudioPlayer}
     *
     */
    public void play() {
        // If focus is not granted, nothing plays and nothing is logged. prepare() blocks the
        // calling thread, and the lock keeps two threads from preparing at once. isPlayed is left
        // unchanged here; only playSoundFromAssets sets it, and stop() and pause() act only while
        // it is true.
        if (requestFocus()) {
            try {
                synchronized (this) {
                    mediaPlayer.prepare();
                    LogUtil.d(TAG, "length: " + mediaPlayer.getDuration());
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                LogUtil.e(TAG,"IOException At player",e);
                e.printStackTrace();
            }
        }
    }

    /**
     * start() without prepare needs a player that was already prepared, for example one paused by
     * pause() or switchTracks().
     */
    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Stop the media that is playing.
     */
    public void stop() {
        // All three conditions must hold and the player must really be playing. A paused player is
        // left as is, with its flags unchanged.
        if (mediaPlayer != null && isPlayed.get() && !isStopped.get()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                isPlayed.compareAndSet(true, false);
                isStopped.compareAndSet(false, true);
            }
        }
    }

    /**
     * Release the media player resources.
     */
    public void release() {
        // Unlike dispose, this keeps the audio focus. Setting isStopped lets isPlaying() return
        // false without touching the now-null player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            isPlayed.compareAndSet(true, false);
            isStopped.compareAndSet(false, true);
            mediaPlayer = null;
        }
    }

    /**
     * Get the duration time of the media
     */
    public int getDuration() {
        // MediaPlayer reports milliseconds; 0 is returned after release.
        int duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * 获取当前位置
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (mediaPlayer != null) {
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * Rewinds to the start and pauses, so a later resume() plays from the beginning.
     */
    public void switchTracks() {
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mediaPlayer != null && isPlayed.get()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * is the media playing
     *
     * @return true if playing
     */
    public boolean isPlaying() {
        // Checking isStopped first avoids calling a player that release or dispose has set to
        // null.
        if (isStopped.get()) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    /**
     * is the looping
     *
     * @return true if looping
     */
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    /**
     * Also gives up audio focus, which release() does not.
     */
    public void dispose() {
        if (mediaPlayer == null) {
            LogUtil.d(TAG, "this mediaPlayer is null");
            return;
        }
        if (isPlayed.get() && mediaPlayer.isPlaying()) {
            stop();
        }

        mediaPlayer.release();
        mediaPlayer = null;
        isStopped.compareAndSet(false, true);
        abandonAudioFocus();
    }

    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    /**
     * Uses this instance's context and flags but plays through the player passed in. isStopped is
     * cleared at once, and if release or dispose sets it again before the background task reaches
     * the check below, the sound is loaded but not played.
     */
    public void playSoundFromAssets(final AudioPlayer mAudioPlayer, final String assetName, final boolean bLoop) {
        isStopped.compareAndSet(true, false);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    mAudioPlayer.reset();
                    LogUtil.d(TAG, "######### Player File: " + "######" + "sounds/" + assetName);
                    AssetFileDescriptor afd;
                    // A name with a listed extension is opened as is, for example "beep.wav" opens
                    // sounds/beep.wav. Any other name gets .mp3 appended, so "beep" opens
                    // sounds/beep.mp3.
                    if (assetName.endsWith(IntercomFileConstants.MP3) || assetName.endsWith(IntercomFileConstants.WAV)
                            || assetName.endsWith(IntercomFileConstants.ACC) || assetName.endsWith(IntercomFileConstants.AMR)
                            || assetName.endsWith(IntercomFileConstants.OGG)) {
                        afd = mContext.getAssets().openFd("sounds/" + assetName);
                    } else {
                        afd = mContext.getAssets().openFd("sounds/" + assetName + IntercomFileConstants.MP3);
                    }

                    mAudioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    mAudioPlayer.setLooping(bLoop);

                    if (!isStopped.get()) {
                        mAudioPlayer.play();
                        isPlayed.compareAndSet(false, true);
                    }
                    // The descriptor is closed only after play() has prepared the player from it.
                    afd.close();
                } catch (Exception e) {
                    LogUtil.e(TAG,e);
                }
            }
        });

    }

    /**
     * Runs on the caller's thread and blocks it while preparing. getIdentifier returns 0 for an
     * unknown name, which yields a URI ending in /0; the failure is then only logged by
     * setDataSource and play.
     */
    public void playSoundFromRaw(AudioPlayer player, String audio) {
        try {
            int resId = mContext.getResources().getIdentifier(audio, "raw", mContext.getPackageName());
            Uri path = Uri.parse("android.resource://" + mContext.getPackageName() + File.separator + resId);
            player.setDataSource(mContext, path);
            player.play();
        } catch (Exception e) {
            LogUtil.e(TAG, "playSoundFromRaw Exception" + e.getMessage());
        }
    }

    /**
     * 设置音频焦点
     *
     */
    private boolean requestFocus() {
        // Requests full focus on the music stream; only AUDIOFOCUS_REQUEST_GRANTED counts as
        // success.
        int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃音频焦点
     */
    public int abandonAudioFocus() {
        // Returns the AudioManager result code unchanged.
        int ret = mAm.abandonAudioFocus(afChangeListener);
        LogUtil.d(TAG, "abandonAudioFocus Ret:" + ret);
        return ret;
    }

    /**
     * A transient loss pauses and a permanent loss stops, both through the flag checks above.
     * Regaining focus is only logged and does not restart playback, and other changes are only
     * logged.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.d(TAG, "### OnAudioFocusChangeListener focusChange+" + focusChange + " ###");
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Resume playback
                LogUtil.d(TAG, "Resume playback");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop();
            }
        }
    };

    /**
     * Field initializers run before the constructor body, so both flags exist before any method
     * can read them. isPlayed is set by playSoundFromAssets and cleared by stop and release.
     * isStopped is set by stop, release and dispose, and cleared at the start of
     * playSoundFromAssets.
     */
    private AtomicBoolean isPlayed = new AtomicBoolean(false);
    private AtomicBoolean isStopped = new AtomicBoolean(false);
}

/*
 * Plays audio files through an AudioTrack on one background worker: play() halts current output
 * and queues a task that either decodes a length-prefixed Opus stream or, when an AudioParam is
 * set, streams the file's raw bytes as PCM. Each task requests transient focus, builds a fresh
 * track, and writes data until the file ends or the volatile playing flag is cleared by pause,
 * stopPlayback or stopTrack. It then releases the track, abandons focus and reports to
 * OnPlayListener. Position, speed, volume and state queries act on the track the latest task
 * created.
 */
package com.brirevan.audio.play;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.brirevan.audio.util.OpusDecoder;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioTrackPlayer {
    private AudioManager audioManager;
    private AudioTrack audioTrack = null;
    private ExecutorService executor = null;
    /**
     * Written by the worker thread and read by getDuration from other threads, hence volatile.
     */
    private volatile String currentPath;
    /**
     * Cleared from caller threads to end the worker's write loop, which checks it once per chunk
     * or frame.
     */
    private volatile boolean playing;
    private OnPlayListener playListener;
    /**
     * MIN_VALUE means no flags were set; in that case, or below API 21, the Opus path uses the
     * stream-type constructor instead of AudioAttributes.
     */
    private int audioFlags = Integer.MIN_VALUE;
    /**
     * When null, play() takes the Opus path; otherwise the file is written as raw PCM in this
     * format. It is read when the task runs, not when play() is called.
     */
    private AudioParam audioParam;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    private static final String TAG = "AudioTrackPlayer";
    /**
     * Minimum buffer size of the last track built; playWithParam also uses it as its read chunk,
     * while the track itself gets at least 2048 bytes.
     */
    private int bufferSize;

    public AudioTrackPlayer(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener focusListener) {
        this.audioManager = audioManager;
        this.focusListener = focusListener;
    }

    public void setPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    public void setAudioParam(AudioParam param) {
        audioParam = param;
    }

    public void setAudioFlags(int flags) {
        audioFlags = flags;
    }

    private void createTrackFromParam(AudioParam param) {
        // Each track creator releases the previous track first, so only one native track is held
        // at a time.
        releaseTrack();
        // 初始化AudioTrack
        bufferSize = AudioTrack.getMinBufferSize(param.sampleRate, param.channelConfig, param.audioFormat);
        // Track buffer is floored at 2048 bytes: a reported minimum of 1280 yields 2048, a minimum
        // of 4096 is kept.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, param.sampleRate, param.channelConfig, param.audioFormat, Math.max(bufferSize, 2048), AudioTrack.MODE_STREAM);
        logTrackState();
    }

    private void createTrackFromSampleRate(int sampleRateInHz) {
        releaseTrack();

        // 初始化AudioTrack
        bufferSize = AudioTrack.getMinBufferSize(
                sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048), AudioTrack.MODE_STREAM);
        logTrackState();
    }

    private void createTrackWithAttributes(int sampleRateInHz, int audioFlags) {
        releaseTrack();

        // 初始化AudioTrack
        bufferSize = AudioTrack.getMinBufferSize(
                sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Flags can only be applied through AudioAttributes, which exists from API 21; this path
        // also takes a newly generated session id.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setFlags(audioFlags)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(sampleRateInHz)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build();

        audioTrack = new AudioTrack(audioAttributes, audioFormat,
                Math.max(bufferSize, 2048), AudioTrack.MODE_STREAM, audioManager.generateAudioSessionId());

        logTrackState();
    }

    private void logTrackState() {
        LogUtil.d(TAG, bufferSize + " is the min buffer size , " + 2048 + " is the read buffer size");
        // Only logs the outcome; the track is kept in the field either way.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            LogUtil.d(TAG, "createAudioTrack successfully");
        } else {
            LogUtil.w(TAG, "createAudioTrack failed,state:" + audioTrack.getState());
        }
    }

    private void releaseTrack() {
        // Leaves the field pointing at the released instance rather than setting it to null.
        if (audioTrack != null) {
            audioTrack.release();
        }
    }

    /**
     * Synchronized together with playOpusFile, so two playbacks on this player never write at the
     * same time.
     */
    private synchronized void playWithParam(String path, AudioParam param) {
        currentPath = path;
        try {
            // Focus is requested before the track is built and abandoned in the finally block on
            // every outcome.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            createTrackFromParam(param);
            playing = true;
            if (audioTrack == null) return;
            audioTrack.play();
            File file = new File(path);
            // Reads in chunks of the reported minimum buffer size, not the 2048-byte track floor.
            byte[] bytes = new byte[bufferSize];
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The loop ends at this byte count (an int cast of the file length), at end of stream,
            // when playing is cleared, or when the worker thread is interrupted.
            int totalCount = (int) file.length();
            int countNum = 0;
            int read_data_size = 0;
            while (countNum < totalCount && playing && !Thread.currentThread().isInterrupted()) {
                try {
                    read_data_size = input.read(bytes, 0, bufferSize);

                } catch (IOException e) {
                    e.printStackTrace();
                    input.close();
                    throw e;
                }
                if (read_data_size != -1) {
                    // In stream mode this write blocks until the track accepts the bytes, which
                    // paces the loop to playback speed.
                    audioTrack.write(bytes, 0, read_data_size);
                    countNum += read_data_size;
                } else {
                    break;
                }
            }
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // playback finished
            if (playListener != null) {
                // Reached whether the file ended or playback was stopped early; both are reported
                // as finish.
                playListener.onPlayFinish(audioManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // playback failed
            if (playListener != null) {
                // Any failure, including open and read errors, is reported with the exception's
                // text.
                playListener.onPlayError(e.toString());
            }
        } finally {
            LogUtil.d(TAG, "finish play opus");
            // Focus and the track are released after the listener has been called, on both paths.
            audioManager.abandonAudioFocus(focusListener);
            if (audioTrack != null) {
                audioTrack.release();
            }
        }
    }

    // 播放opus文件
    private synchronized void playOpusFile(String path) {
        // Zero means no decoder exists; the check before exit skips freeing when setup failed
        // earlier.
        long opusDecoderHandle = 0;
        boolean completed = false;
        FileInputStream input = null;
        try {
            byte[] bytes = new byte[640];
            input = new FileInputStream(path);
            input.read(bytes, 0, 9);
            // Only the first 9 bytes are read here; bytes 7 and 8 hold the sample rate
            // little-endian, the layout AudioRecorder prepends to Opus streams. For example 0x80,
            // 0x3E gives 16000.
            int sampleRate = ((bytes[7] & 0xff) | ((bytes[8] & 0xff) << 8));
            LogUtil.i(TAG, "play opus sampleRate:" + sampleRate);
            opusDecoderHandle = OpusDecoder.init(sampleRate);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Uses AudioAttributes only when flags were set and the platform is API 21 or later.
            if (audioFlags != Integer.MIN_VALUE && Build.VERSION.SDK_INT >= 21) {
                createTrackWithAttributes(sampleRate, audioFlags);
            } else {
                createTrackFromSampleRate(sampleRate);
            }
            // onPlayStart fires before the track starts and before playing is set; the PCM path
            // never calls it.
            if (playListener != null) {
                playListener.onPlayStart(audioManager);
            }
            audioTrack.play();
            // playback started
            currentPath = path;
            playing = true;
            // One 20 ms frame of 16-bit mono: at 16000 Hz frame_size is 320 samples and output
            // holds 640 bytes.
            int frame_size = (int) (sampleRate * 0.02f);
            byte[] output = new byte[frame_size * 2];
            LogUtil.d(TAG, "decode : frameSize = [" + frame_size + "]");
            do {
                if (!playing) break;
                // Each frame is prefixed by one length byte (0 to 255); -1 at end of file ends the
                // loop normally.
                int readSize = input.read();
                if (readSize < 0) break;
                byte[] data = new byte[readSize];
                int readByte = input.read(data);
                // A short read of a truncated final frame ends the loop and still counts as
                // completed.
                if (readByte != readSize) break;
                // A non-positive decode result skips that frame without ending playback.
                int decodeSize = OpusDecoder.decode(opusDecoderHandle, data, readSize, output, frame_size);
                if (decodeSize > 0) {
                    audioTrack.write(output, 0, decodeSize);
                }
            } while (true);
            // Set only when the loop exits without an exception, including a stop through the
            // playing flag; the finally block uses it to choose finish or error.
            completed = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "realPlay: ", e);
        } finally {
            LogUtil.d(TAG, "finish play opus");
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (audioTrack != null) {
                audioTrack.release();
            }
            if (playListener != null) {
                // On failure the listener gets a fixed message; the actual exception is only
                // logged in the catch above.
                if (completed) {
                    // playback finished
                    playListener.onPlayFinish(audioManager);
                } else {
                    // playback failed
                    playListener.onPlayError(new Exception("onPlayError").toString());
                }
            }
            audioManager.abandonAudioFocus(focusListener);
        }
        // The decoder is freed after the finally block, once the track and focus have been
        // released.
        if (opusDecoderHandle != 0) {
            OpusDecoder.exit(opusDecoderHandle);
        }
    }

    /**
     * 开始播放
     */
    public void play(final String path) {
        // One lazily created single-thread executor runs queued plays strictly one after another.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Clears playing and flushes the current track, so a running task's loop ends at its next
        // check and the new task starts after it.
        stopPlayback();
        if (playing) {
            playing = false;
        }
        // The path is chosen when the task runs: without an AudioParam the file is decoded as
        // Opus.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (audioParam == null) {
                    playOpusFile(path);
                } else {
                    playWithParam(path, audioParam);
                }
            }
        });
    }

    /**
     * Pauses output and clears playing, which the worker loop checks before each read or frame.
     */
    public void pause() {
        if (audioTrack != null) {
            try {
                audioTrack.pause();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, e.toString());
            }
        }
        playing = false;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // flush discards data queued in the track; an IllegalStateException from an uninitialized
        // or released track is only logged.
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, e.toString());
            }
        }
        playing = false;
    }

    public void setSpeed(float f) {
        // Playback params exist from API 23 (M); on older versions this is a no-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (audioTrack == null) {
            return;
        }
        // Affects only the current track; the next play() creates a new track at normal speed.
        audioTrack.setPlaybackParams(audioTrack.getPlaybackParams().setSpeed(f));
    }

    public void stopTrack() {
        if (audioTrack != null) {
            try {
                // Unlike stopPlayback, no flush is done, so in stream mode the data already
                // written still plays out.
                audioTrack.stop();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, e.toString());
            }
        }
        playing = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Halts output, then frees the native track; a later play() builds a new one.
        stopPlayback();
        releaseTrack();
    }

    // 获取是否正在播放
    public boolean isPlaying() {
        // Reports the track's play state, not the playing flag, so a paused track reads false.
        if (audioTrack == null) {
            return false;
        }
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * 获取当前播放的毫秒数
     */
    public int getCurrentPosition() {
        if (audioTrack == null) {
            return 0;
        }
        try {
            // Head position in frames is turned into ms, multiplied as a long to avoid overflow:
            // 16000 frames at 8000 Hz gives 2000 ms.
            return (int) (audioTrack.getPlaybackHeadPosition() * 1000L / audioTrack.getSampleRate());
        } catch (IllegalStateException e) {
            LogUtil.w(TAG, e.toString());
            return 0;
        }
    }

    /**
     * 获取音频时长
     */
    public int getDuration() {
        // The duration comes from parsing the file at currentPath, not from the track; it is 0
        // until a track exists and a path was set.
        if (audioTrack == null || currentPath == null) {
            return 0;
        }
        return OpusUtil.getOpusDurationSeconds(currentPath);
    }

    public boolean setVolume(float gain) {
        if (audioTrack == null) {
            return false;
        }
        // AudioTrack.setVolume exists from API 21 and returns 0 on success; older versions always
        // report false.
        if (Build.VERSION.SDK_INT >= 21 && audioTrack.setVolume(gain) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Package-private; onPlayStart is only called on the Opus path.
     */
    interface OnPlayListener {
        void onPlayStart(AudioManager audioManager);

        void onPlayError(String error);

        void onPlayFinish(AudioManager audioManager);
    }
}

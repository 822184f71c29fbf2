/*
 * Records microphone audio and streams it to a RecordCallback as AMR or Opus batches. A start
 * method takes audio focus, starts an AudioRecord and launches a RecordDataThread that reads 20 ms
 * PCM frames, encodes each, and emits batches of frameThreshold frames, with a format header on
 * the first. stopRecord, cancelRecord or the max-duration check release the recorder, ending the
 * read loop; the thread then flushes a final batch, frees the encoders and posts onStopRecord or
 * onCancelRecord to the main thread. The volatile cancelled flag drops frames and selects the
 * cancel callback.
 */
package com.brirevan.audio.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.audio.util.AmrUtil;
import com.brirevan.audio.util.AmrnbEncode;
import com.brirevan.audio.util.OpusEncoder;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音频录制
 */

public class AudioRecorder {
    // 错误码
    /** 采样率异常，请检查录音初始化是否采样率可用 */
    public static final int ERROR_INVALID_SAMPLE_RATE = -1;
    /** 初始化录音异常 */
    public static final int ERROR_INIT_FAILED = -2;
    /** 申请焦点异常 */
    public static final int ERROR_FOCUS_DENIED = -3;
    /** 开始录音失败 */
    public static final int ERROR_START_FAILED = -4;

    private static final String TAG = "AudioRecorder";
    private static final int AUDIO_SOURCE_MIC = MediaRecorder.AudioSource.MIC;
    /**
     * Rate actually used for recording and encoding unless setSampleRate changes it.
     */
    public static final int DEFAULT_SAMPLE_RATE = 8000;
    private static final short DEFAULT_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final short DEFAULT_CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;

    private AudioManager audioManager;
    private RecordCallback callback;
    /**
     * Native encoder handles, created at the start of each recording thread and zeroed once freed,
     * so exit is never called twice on one handle.
     */
    private long amrEncoderHandle = 0;
    private long opusEncoderHandle = 0;

    private List<AudioData> audioDataList;
    /**
     * Encoded frames per callback batch; with 20 ms frames, 50 sends about one second of audio.
     */
    private int frameThreshold = 50;

    private boolean maxTimeReached = false;
    /**
     * Set to 32000 by initRecorder and passed to AudioRecord as its buffer size in bytes, not as a
     * rate.
     */
    private int initSampleRate = 0;
    /**
     * Volatile because the recording thread reads it for frame size and encoder setup.
     */
    private volatile int sampleRate = DEFAULT_SAMPLE_RATE;
    private short encoding = DEFAULT_ENCODING;
    private int audioSource = AUDIO_SOURCE_MIC;
    private short channelMask = DEFAULT_CHANNEL_MASK;
    /**
     * True until the first batch of a recording is sent, so only that batch carries the format
     * header.
     */
    private boolean sendHeader;
    private long startTime;
    private AudioRecord audioRecord;
    /**
     * Written by callers and read by the recording thread and the main-thread final callback.
     */
    private volatile boolean cancelled;
    /**
     * When true, each raw PCM frame is also passed to onRecording(byte[]).
     */
    private boolean rawDataEnabled = false;
    private FocusChangeListener focusListener;
    /**
     * Lets the focus listener re-request focus once per recording before giving up.
     */
    private boolean focusRetried = false;
    private double amplitude;
    /**
     * Maximum recording length in ms; checkMaxTime stops the recording once it is exceeded.
     */
    private long maxDurationMs = 14500;
    /**
     * Countdown callbacks begin when fewer than this many whole seconds remain.
     */
    private int countdownSeconds = 3;
    private int encodeType;
    public static final int ENCODE_TYPE_AMR = 0;
    public static final int ENCODE_TYPE_OPUS = 1;
    public static final String DEVICE_MODEL_IB = "IB";
    public static final String DEVICE_MODEL_I12 = "I12";
    /**
     * Passed to the frame-concatenation utilities when building each batch payload.
     */
    private String deviceModel = DEVICE_MODEL_IB;
    /**
     * Held by the recording thread for its whole run, serializing successive recording threads.
     */
    private Object lock = new Object();

    /**
     * Static and replaced by each new instance; used to post the final callback on the main
     * thread.
     */
    private static Handler mainHandler;

    public AudioRecorder(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioDataList = new ArrayList<>();
        focusListener = new FocusChangeListener();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setRawDataEnabled(boolean rawDataEnabled) {
        this.rawDataEnabled = rawDataEnabled;
    }

    public interface RecordCallback {
        void onStartRecord();

        void onStartRecordError(int code);

        void onRecording(byte[] data);

        void onRecording(SendData sendData, long time);

        void onCountTime(int count);

        void onMaxTime();

        void onStopRecord();

        void onCancelRecord();
    }

    public interface InitCallback {
        void onFailed(int code);
        void onSuccess();
    }

    /**
     * 初始化录音器
     */
    public void initRecorder(InitCallback initCallback, String model) {
        // initSampleRate becomes the AudioRecord buffer size below, while sampleRate (default
        // 8000) is the real rate.
        initSampleRate = 32000;
        final int code = initSampleRate;
        // 错误码 -1
        if (code == ERROR_INIT_FAILED || code == ERROR_INVALID_SAMPLE_RATE) {
            initCallback.onFailed(-1);
            return;
        }

        try {
            // Any existing recorder is stopped and freed before a new one is created.
            releaseAudioRecord();
            // 创建 AudioRecord 对象
            audioRecord = new AudioRecord(audioSource, sampleRate, channelMask, encoding, initSampleRate);
            // 获取 AudioRecord 的当前状态
            int state = audioRecord.getState();
            // A failed native init is reported as ERROR_INIT_FAILED (-2).
            if (state != AudioRecord.STATE_INITIALIZED) {
                initCallback.onFailed(-2);
                return;
            }
            deviceModel = model;
            initCallback.onSuccess();
        } catch (IllegalArgumentException e) {
            // Invalid parameter combinations throw IllegalArgumentException from the constructor
            // and are reported as -2 as well.
            LogUtil.e(TAG, e);
            initCallback.onFailed(-2);
        }
    }

    public int getInitSampleRate() {
        return initSampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public short getEncoding() {
        return encoding;
    }

    public void setEncoding(short encoding) {
        this.encoding = encoding;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public short getChannelMask() {
        return channelMask;
    }

    public void setChannelMask(short channelMask) {
        this.channelMask = channelMask;
    }

    public void setFrameThreshold(int frameThreshold) {
        this.frameThreshold = frameThreshold;
    }

    public int getFrameThreshold() {
        return frameThreshold;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    /**
     * @param maxDuration 最大录制时长，为空时保持当前值
     */
    public void startRecordWithInit(
            InitCallback initCallback,
            String model,
            Integer maxDuration,
            RecordCallback callback,
            int encodeType
    ) {
        // While already recording, this caller gets onCancelRecord and the running recording is
        // untouched.
        if (isRecording()) {
            LogUtil.i(TAG, "startRecord but isRecording, so we do nothing.");
            callback.onCancelRecord();
            return;
        }
        // A stop made while idle set cancelled; this call consumes that flag and returns without
        // recording or any callback.
        if (cancelled) {
            LogUtil.w(TAG, "initAndStartRecord but canceled");
            setCancelled(false);
            return;
        }

        // A null maxDuration keeps the previous limit.
        if (maxDuration != null) {
            maxDurationMs = maxDuration;
        }
        this.callback = callback;
        this.encodeType = encodeType;

        //申请焦点
        int requestFocusResult = audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        // Re-arms the focus listener's single retry for this recording.
        focusRetried = false;
        if (requestFocusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            callback.onStartRecordError(ERROR_FOCUS_DENIED);
            return;
        }

        try {
            // Blocks the calling thread for 300 ms between the focus request and creating the
            // recorder; an interrupt is only logged.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "initAndStartRecord: ", e);
        }
        // initRecorder reports through initCallback; the state check below decides whether
        // recording actually starts.
        initRecorder(initCallback, model);

        maxTimeReached = false;

        sendHeader = true;
        // Base time for checkMaxTime and the elapsed time passed with each batch.
        startTime = System.currentTimeMillis();
        try {
            // 调用开始录音
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED && !cancelled) {
                // 开始录音
                audioRecord.startRecording();
                // onStartRecord runs on the calling thread before the recording thread starts.
                callback.onStartRecord();
                // 启动录音线程
                new RecordDataThread().start();
            } else {
                // 录音启动失败，释放AudioRecord
                setCancelled(false);
                // When init failed or a cancel arrived during the wait, cancelled is cleared, the
                // recorder freed and focus returned, with no error callback.
                releaseAudioRecord();
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (RuntimeException e) {
            // A startRecording failure is reported as ERROR_START_FAILED and the recorder and
            // focus are released.
            LogUtil.e(TAG, e);
            callback.onStartRecordError(ERROR_START_FAILED);
            releaseAudioRecord();
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * @param maxDuration 最大录制时长，为空时保持当前值
     */
    public void startRecord(Integer maxDuration, RecordCallback callback, int encodeType) {
        // While already recording, a non-null callback gets onCancelRecord and nothing else
        // changes.
        if (isRecording()) {
            LogUtil.i(TAG, "startRecord but isRecording, so we do nothing.");
            if(callback != null) {
                callback.onCancelRecord();
            }
            return;
        }

        // A null maxDuration keeps the previous limit.
        if (maxDuration != null) {
            maxDurationMs = maxDuration;
        }
        this.callback = callback;
        this.encodeType = encodeType;

        //申请焦点
        int requestFocusResult = audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Re-arms the focus listener's single retry for this recording.
        focusRetried = false;
        if (requestFocusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            callback.onStartRecordError(ERROR_FOCUS_DENIED);
            return;
        }

        maxTimeReached = false;
        // A stop made while idle set cancelled. Left set, it would drop every frame of this
        // recording.
        setCancelled(false);

        // The first batch of this recording will carry the header.
        sendHeader = true;
        startTime = System.currentTimeMillis();
        // Needs a recorder from an earlier initRecorder; stopRecord sets the field to null, so
        // after a stop this starts nothing until initRecorder runs again.
        try {
            // 调用开始录音
            if (audioRecord != null) {
                // 开始录音
                audioRecord.startRecording();
                callback.onStartRecord();
                // 启动录音线程
                new RecordDataThread().start();
            }
        } catch (RuntimeException e) {
            // On a start failure focus is returned; the recorder is kept for a later attempt.
            LogUtil.e(TAG, e);
            callback.onStartRecordError(ERROR_START_FAILED);
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public long getMaxDuration() {
        return maxDurationMs;
    }

    /**
     * @return 是否停止录音成功
     */
    public boolean stopRecord() {
        LogUtil.i(TAG, "recorder is recording:" + isRecording());
        try {
            // Only an actively recording recorder is stopped; the null field then ends the
            // recording thread's loop.
            if (audioRecord != null && isRecording()) {
                // 停止录音并且释放录音
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                // mAudioRecord主动置为空时，需要注意是做了两件事，一个是释放资源，另外还有一个是进行了停止录音的操作
            } else {
                // Idle stop: marks cancelled, so the next startRecordWithInit is skipped, while
                // startRecord clears the flag.
                setCancelled(true);
                LogUtil.e(TAG, "stopRecord but mAudioRecord is null or not recording , isRecord:" + isRecording());
                return false;
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "stop record failure:" + e.getMessage());
            return false;
        } finally {
            // Focus is abandoned in every case, including an idle or failed stop.
            audioManager.abandonAudioFocus(focusListener);
        }
        return true;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        LogUtil.i(TAG, "setCancel :" + this.cancelled);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean cancelRecord() {
        // Set before stopping, so frames still buffered are dropped and the thread posts
        // onCancelRecord instead of onStopRecord.
        setCancelled(true);
        return stopRecord();
    }

    private class RecordDataThread extends Thread {
        @Override
        public void run() {
            // 提高录音线程优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // A new thread waits here until the previous one has sent its last batch and freed its
            // encoders, since both use the same handle fields.
            synchronized (lock) {
                // 初始化 Encoder
                LogUtil.d(TAG, "Encoder.init");
                // Both encoders are created whatever encodeType is; processAudio frees both on the
                // last frame.
                amrEncoderHandle = AmrnbEncode.init(0);
                opusEncoderHandle = OpusEncoder.init(sampleRate, 16000);

                // 一次录制20ms audio data
                int sampleSize = (int) (sampleRate * 0.02f) * 2;
                // 20 ms of 16-bit mono: at 8000 Hz, 160 samples, 320 bytes.
                byte[] buffer = new byte[sampleSize];
                // 开始进行实时数据获取
                AudioRecord record;
                // The field is re-read each pass; stopRecord setting it to null, or a stopped
                // recorder, ends the loop.
                while ((record = audioRecord) != null && isRecording()) {
                    int readSize = record.read(buffer, 0, buffer.length);
                    // Only ERROR_INVALID_OPERATION is skipped; the whole buffer is passed on
                    // whatever readSize is.
                    if (AudioRecord.ERROR_INVALID_OPERATION != readSize) {
                        processAudio(buffer, false);
                        // The duration check runs after each frame on this thread.
                        checkMaxTime();
                    }
                }
                // 处理流结束
                Arrays.fill(buffer, (byte) 0);
                // Tail: one silent frame is encoded normally, then a second with isLast flushes
                // the remaining batch and frees the encoders.
                processAudio(buffer, false);
                processAudio(buffer, true);
                sendHeader = true;

                // cancelled is read when the runnable runs on the main thread; a cancel is cleared
                // after it is reported.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            callback.onCancelRecord();
                            setCancelled(false);
                        } else {
                            callback.onStopRecord();
                        }
                    }
                });

            }
        }
    }

    private void processAudio(byte[] data, boolean isLast) {
        // When cancelled, collected frames are dropped and nothing is sent; on the last frame the
        // encoders are still freed.
        if ( cancelled) {
            audioDataList.clear();
            if (isLast) {
                if (amrEncoderHandle != 0) {
                    AmrnbEncode.exit(amrEncoderHandle);
                    amrEncoderHandle = 0;
                }
                if (opusEncoderHandle != 0) {
                    OpusEncoder.exit(opusEncoderHandle);
                    opusEncoderHandle = 0;
                }
            }
            return;
        }
        AudioData audioData;
        if (encodeType == ENCODE_TYPE_OPUS) {
            audioData = encodeOpus(data, isLast);
        } else {
            audioData = encodeAmr(data, isLast);
        }
        // Raw PCM goes to the callback before the encoded frame is collected.
        if (rawDataEnabled) {
            callback.onRecording(data);
        }
        // Opus frames with no output are not collected; AMR frames always are.
        if (audioData.length > 0) {
            audioDataList.add(audioData);
        }
        // With threshold 50, frames 1 to 49 only accumulate and frame 50 emits a batch; the last
        // call always emits, even when the list is empty.
        if (audioDataList.size() >= frameThreshold || isLast) {
            byte[] payload;
            if (encodeType == ENCODE_TYPE_OPUS) {
                payload = OpusUtil.concatOpusFrames(audioDataList, isLast, deviceModel);
            } else {
                payload = AmrUtil.concatFrames(audioDataList, isLast, deviceModel);
            }
            // 回调每次读取的音频数据
            SendData sendData = new SendData();
            sendData.payload = payload;
            sendData.withHeader = sendHeader;
            sendData.isLast = isLast;

            // Only the first batch of a recording gets the header placed before its payload.
            if (sendHeader) {
                byte[] res;
                if (encodeType == ENCODE_TYPE_OPUS) { // "!Opus." + 0x01 + 采样率(小端)
                    byte[] headBytes = {0x21, 0x4F, 0x70, 0x75, 0x73, 0x2E, 0x01, (byte) (sampleRate & 0xFF), (byte) ((sampleRate >> 8) & 0xFF)};
                    res = new byte[headBytes.length + sendData.payload.length];
                    System.arraycopy(headBytes, 0, res, 0, headBytes.length);
                    System.arraycopy(sendData.payload, 0, res, headBytes.length, sendData.payload.length);
                } else {
                    // AMR batches get this fixed six-byte header instead.
                    byte[] headBytes = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
                    res = new byte[headBytes.length + sendData.payload.length];
                    System.arraycopy(headBytes, 0, res, 0, headBytes.length);
                    System.arraycopy(sendData.payload, 0, res, headBytes.length, sendData.payload.length);
                }
                sendData.payload = res;
            }
            // Elapsed ms since start go with each batch; this callback runs on the recording
            // thread.
            callback.onRecording(sendData, System.currentTimeMillis() - startTime);
            // 清空已发送的帧
            audioDataList.clear();
            // 重置header
            sendHeader = false;
        }
        if (isLast) {
            // Re-armed so the next recording starts with a header.
            sendHeader = true;
            // 释放 Encoder
            LogUtil.d(TAG, "Encoder.exit");
            if (amrEncoderHandle != 0) {
                AmrnbEncode.exit(amrEncoderHandle);
                amrEncoderHandle = 0;
            }
            if (opusEncoderHandle != 0) {
                OpusEncoder.exit(opusEncoderHandle);
                opusEncoderHandle = 0;
            }
        }
    }

    private AudioData encodeAmr(byte[] data, boolean isLast) {
        // 编码
        byte[] outData = new byte[13];
        // The output buffer is fixed at 13 bytes and the full 13 are always reported as the frame
        // length.
        AmrnbEncode.encode(amrEncoderHandle, 0, data, outData, 0);

        AudioData audioData = new AudioData();
        audioData.data = outData;
        audioData.length = outData.length;
        return audioData;
    }

    private AudioData encodeOpus(byte[] data, boolean isLast) {
        int frame_size = (int) (sampleRate * 0.02f);
        byte[] output = new byte[frame_size * 2];
        // The returned value becomes the frame length; zero or less leaves the frame uncollected.
        int length = OpusEncoder.encode(opusEncoderHandle, data, frame_size, output, frame_size * 2);

        AudioData audioData = new AudioData();
        audioData.data = output;
        audioData.length = length;
        return audioData;
    }

    private void checkMaxTime() {
        long currentTime = System.currentTimeMillis();
        // With the default 14500 ms and 12000 ms elapsed, 2500 ms remain and remainSeconds is 2.
        long remainMills = maxDurationMs - (currentTime - startTime);
        int remainSeconds = (int) (remainMills / 1000);
        if (currentTime - startTime > maxDurationMs) {
            if (!maxTimeReached) {
                callback.onMaxTime();
                // stopRecord sets audioRecord to null, ending the read loop after this frame;
                // maxTimeReached keeps onMaxTime from firing twice.
                stopRecord();
                maxTimeReached = true;
            }
        } else if (remainSeconds < countdownSeconds) {
            // Fires on every frame in the countdown window: 2500 ms left reports 3, 500 ms left
            // reports 1.
            callback.onCountTime(remainSeconds + 1);
        }
    }

    public double getAmplitude() {
        return amplitude;
    }

    public boolean isRecording() {
        // Local copy so a concurrent stopRecord setting the field to null cannot cause a null
        // dereference between the check and the call.
        AudioRecord record = audioRecord;
        return (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
    }

    public void releaseAudioRecord() {
        if (audioRecord != null) {
            // Calls stop only on an initialized recorder; release and nulling happen either way.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.w(TAG, "音频焦点发生变化:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: //you have full audio focus.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: //audio focus  momentarily
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // will lower your audio volume so you can still access the content with a lower quality
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:// will pause your audio didn't have audio focus for long
                    break;
                case AudioManager.AUDIOFOCUS_LOSS: // will stop playback completely
                    // On permanent loss, focus is requested again once; a second loss in the same
                    // recording abandons it.
                    if (!focusRetried) {
                        //重新获取焦点
                        focusRetried = true;
                        int request = audioManager.requestAudioFocus(focusListener
                                , AudioManager.STREAM_MUSIC
                                , AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                        LogUtil.e(TAG, "音频焦点丢失!!!!!!!,重新尝试获取焦点，request = " + request);
                    } else {
                        LogUtil.e(TAG, "音频焦点丢失!!!!!!!");
                        audioManager.abandonAudioFocus(focusListener);
                    }
            }
        }
    }

}

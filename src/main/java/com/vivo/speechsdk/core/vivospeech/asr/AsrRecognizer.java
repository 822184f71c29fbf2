/*
 * Runs one speech-recognition session from start to finish. It starts an audio provider and
 * registers a WebSocket handler, an optional Opus handler and an optional VAD handler in a
 * ChainManager. A runnable on a pool thread then pushes each captured chunk through that chain.
 * Recording callbacks, chain results, timeouts and errors all arrive as Messages on a private
 * HandlerThread, where processMessage moves asrPhase from pre to ASR start, ASR stop and close,
 * and forwards results to the listeners. The recorder, VAD and WebSocket modules each set a bit in
 * closedModules when they shut down. Once all three bits are set, reportAndRelease uploads timing
 * statistics, reports any error code and clears every reference, so one instance serves one
 * session.
 */
package com.vivo.speechsdk.core.vivospeech.asr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.base.utils.SharedPrefsUtil;
import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.internal.audio.data.DefaultAudioProvider;
import com.vivo.speechsdk.core.internal.audio.data.IAudioProviderListener;
import com.vivo.speechsdk.core.internal.audio.exception.AudioException;
import com.vivo.speechsdk.core.internal.datatrack.DataTracker;
import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.internal.exception.SpeechException;
import com.vivo.speechsdk.core.internal.monitor.ErrorItem;
import com.vivo.speechsdk.core.internal.monitor.ErrorMonitor;
import com.vivo.speechsdk.core.internal.pcm.IPcmSaveListener;
import com.vivo.speechsdk.core.internal.pcm.PcmSave;
import com.vivo.speechsdk.core.vivospeech.asr.chain.ChainManager;
import com.vivo.speechsdk.core.vivospeech.asr.chain.OpusChainHandler;
import com.vivo.speechsdk.core.vivospeech.asr.chain.VadChainHandler;
import com.vivo.speechsdk.core.vivospeech.asr.chain.WebSocketChainHandler;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsNluResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsTtsResult;
import com.vivo.speechsdk.volume.VolumeCalculater;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * startRecognizer starts handlerThread, and a Java thread can be started only once; resetState
 * also nulls handlerThread, chainManager and the providers, so create a new instance for every
 * session.
 */
public final class AsrRecognizer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * Events passed to chainManager.sendEvent: RECOGNIZE_START once all handlers are registered in
     * startRecognizer, RECORDER_START when MSG_RECORD_START is handled, and RECOGNIZE_CLOSE from
     * closeAsr just before chainManager.close().
     */
    public static final String EVENT_RECOGNIZE_START = "event_recognize_start";
    public static final String EVENT_RECORDER_START = "event_recognize_recorder_start";
    public static final String EVENT_RECOGNIZE_CLOSE = "event_recognize_close";

    /**
     * <p>通知asr结束</p>
     */
    public static final String EVENT_ASR_STOP = "event_asr_stop";

    /**
     * <p>处理识别的音频数据</p>
     */
    public static final String EVENT_PROCESS_PCM_DATA = "event_recognize_process_pcm_data";

    /**
     * <p>通知已经开始说话</p>
     */
    public static final String EVENT_START_SPEAK = "event_recognize_start_speak";

    /**
     * <p>处理ws返回的asr结果</p>
     */
    public static final String EVENT_WS_RESULT_ASR = "event_recognize_ws_result_asr";


    /**
     * asrPhase values in order: it starts at PHASE_PRE, becomes PHASE_ASR_START at once when VAD
     * is off or later through MSG_ASR_PHASE_CHANGED, then PHASE_ASR_STOP from stopAsr and
     * PHASE_CLOSE from closeAsr; in PHASE_CLOSE, stopAsr, closeAsr and handleError do nothing
     * further.
     */
    public static final String PHASE_PRE = "phase_recognize_pre";
    public static final String PHASE_ASR_START = "phase_recognize_asr_start";
    public static final String PHASE_ASR_STOP = "phase_recognize_asr_stop";
    public static final String PHASE_CLOSE = "phase_recognize_close";

    private static final String LOG_TAG = "VivoRecognizer";

    /**
     * Created in startRecognizer and handed to the Handler; it only delegates to processMessage.
     */
    private MessageCallback messageCallback;

    /**
     * Message.what codes handled by processMessage; codes 1 to 5 are declared near the end of the
     * class. They are posted by the audio provider listener, the poll runnable, stopAsr and the
     * chain handlers that receive this handler.
     */
    public static final int MSG_ASR_RESULT = 6;

    public static final int MSG_TTS_RESULT = 7;

    public static final int MSG_NLU_RESULT = 8;
    public static final int MSG_SPEECH_ERROR = 9;
    public static final int MSG_RECORD_START = 10;
    public static final int MSG_RECORDING = 11;

    public static final int MSG_RECORD_STOP = 12;

    public static final int MSG_AUDIO_ERROR = 13;

    /**
     * When these timeout messages carry no exception object, processMessage builds SpeechException
     * 30201 for ASR, 30202 for TTS and 30203 for NLU; MSG_POLL_ERROR from the poll runnable always
     * carries a SpeechException.
     */
    public static final int MSG_ASR_TIMEOUT = 16;
    public static final int MSG_TTS_TIMEOUT = 17;
    public static final int MSG_NLU_TIMEOUT = 18;
    public static final int MSG_POLL_ERROR = 19;

    public static final int MSG_VAD_CLOSED = 20;
    public static final int MSG_WS_CLOSED = 21;

    /**
     * Posted by startRecognizer with a TOTAL_TIMEOUT_MS delay; it fires as error 30205 unless
     * removeCallbacksAndMessages in stopAsr's PHASE_PRE branch or in reportAndRelease drops it
     * first.
     */
    public static final int MSG_TOTAL_TIMEOUT = 22;

    /**
     * Posted by stopAsr when a stop arrives in PHASE_PRE, and handled as error 30206.
     */
    public static final int MSG_NO_SPEAK_TIMEOUT = 23;

    /**
     * Created by the private constructor and started in startRecognizer; reportAndRelease quits
     * its looper and resetState drops the reference.
     */
    private HandlerThread handlerThread;

    /**
     * Bit flags OR-ed into closedModules: 1 | 2 | 4 = 7 = FLAG_ALL_CLOSED, the only value at which
     * reportAndRelease releases the session.
     */
    public static final int FLAG_RECORD_CLOSED = 1;
    public static final int FLAG_VAD_CLOSED = 2;
    public static final int FLAG_WS_CLOSED = 4;
    public static final int FLAG_ALL_CLOSED = FLAG_RECORD_CLOSED | FLAG_VAD_CLOSED | FLAG_WS_CLOSED;

    /**
     * Guards the read-modify-write in markModuleClosed, which is called from startRecognizer's
     * thread and from the handler thread; volatile on closedModules makes reads visible but does
     * not make |= atomic.
     */
    private final Object phaseLock = new Object();

    private volatile int closedModules = 0;

    /**
     * Runnable that pumps audio into the chain; created in startRecognizer and stopped through
     * stopPollThread by stopAsr and closeAsr.
     */
    private PollAudioDataThread pollThread;
    private DefaultAudioProvider audioProvider;
    private ChainManager chainManager;
    private Handler handler;

    /**
     * Session settings copied from the constructor; startRecognizer passes them to the
     * WebSocketChainHandler and VadChainHandler it builds.
     */
    private long requestId;
    private boolean useVad;
    private int asrStyle;
    private int vadBeginTimeout;
    private int vadEndTimeout;
    private int audioSegmentLength;
    private int sampleRate;
    private int channelCount;
    private String serverParams;
    private boolean enablePunctuation;
    private boolean enableNlu;
    private String language;
    private String domain;
    private String audioFormat;
    private boolean enableOpus;
    private String vendorParams;
    /**
     * Notified on the handler thread of start, recording, results, errors and end; resetState sets
     * it to null once the session is released.
     */
    public RecognitionListener listener;
    /**
     * Gets record start and stop on the handler thread, but raw buffers and volume directly on the
     * audio provider's callback thread.
     */
    public AudioEventListener audioListener;
    /**
     * Non-null only when saveAudio is set and audioFormat is "pcm" or "opus". It gets onStart in
     * startRecognizer, every polled chunk, and onEnd on MSG_RECORD_STOP.
     */
    private IPcmSaveListener pcmSaveListener;

    /**
     * Taken from the handshake result's sid; parseEngineType reads it when an error is reported.
     */
    private volatile String sessionId;
    /**
     * Timestamps from SystemClock.elapsedRealtime() in milliseconds, where 0 means not yet
     * recorded; reportAndRelease turns their differences into the uploaded durations.
     */
    private volatile long startElapsed, endElapsed, asrStopTime, firstTextTime, lastTextTime;
    /**
     * Public, so it can be set from outside this class; reportAndRelease reports vadCheckTime
     * minus speakStartTime.
     */
    public volatile long vadCheckTime;
    /**
     * Set when the audio provider reports that recording started; it is the baseline for the
     * VAD-check and first-text durations.
     */
    volatile long speakStartTime;


    /**
     * The last writer wins; when processMessage holds a SpeechException, it overwrites the reason
     * with the exception's message.
     */
    private String endReason;

    private boolean enableTts;
    private boolean saveAudio;
    /**
     * Both stay 0 until the first MSG_ASR_RESULT, which sets speakState to 2, so only that first
     * result sends EVENT_START_SPEAK.
     */
    private volatile int previousSpeakState = 0;
    private volatile int speakState = 0;

    /**
     * 0 means the session ended without error; a non-zero code drops the durations from the upload
     * and triggers an ErrorMonitor report.
     */
    private int errorCode = 0;

    /**
     * Volatile: it is written under the instance lock, and the write is seen by reads that take no
     * lock, such as getAsrPhase.
     */
    private volatile String asrPhase;

    /**
     * this() runs the field initializers, so audioProviderListener is already assigned when it is
     * registered on the provider below; a null provider is stored with no listener.
     */
    public AsrRecognizer(long requestId, boolean useVad, int asrStyle,
                         int vadBeginTimeout, int vadEndTimeout, int audioSegmentLength, int sampleRate,
                         int channelCount, String serverParams, boolean enablePunctuation, boolean enableNlu,
                         String language, String domain, String audioFormat, DefaultAudioProvider audioProvider,
                         boolean enableOpus,
                         String vendorParams, boolean enableTts, boolean saveAudio) {
        this();
        this.requestId = requestId;
        this.useVad = useVad;
        this.asrStyle = asrStyle;
        this.vadBeginTimeout = vadBeginTimeout;
        this.vadEndTimeout = vadEndTimeout;
        this.audioSegmentLength = audioSegmentLength;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.serverParams = serverParams;
        this.audioProvider = audioProvider;
        this.enablePunctuation = enablePunctuation;
        this.enableNlu = enableNlu;
        this.language = language;
        this.domain = domain;
        this.audioFormat = audioFormat;
        if (null != this.audioProvider) {
            this.audioProvider.setProviderListener(audioProviderListener);
        }
        this.enableOpus = enableOpus;
        this.vendorParams = vendorParams;
        this.enableTts = enableTts;
        this.saveAudio = saveAudio;
    }


    /**
     * Runs before any field is copied; it creates the unstarted HandlerThread and the empty
     * ChainManager that every session needs.
     */
    private AsrRecognizer() {
        handlerThread = new HandlerThread("VivoRecognizer_handlerThread");
        chainManager = new ChainManager();
    }


    /**
     * <p>开始识别过程</p>
     */
    public synchronized void startRecognizer() {
        // Holds the instance lock throughout. getHandler is synchronized too, so a provider
        // callback from another thread waits until setup finishes and then sees the new Handler.
        LogUtil.d(LOG_TAG, "startRecognizer");
        startElapsed = SystemClock.elapsedRealtime();
        messageCallback = new MessageCallback();
        // The thread must be started before getLooper, which waits until the looper is ready; the
        // Handler must exist before the chain handlers below, which receive it to post results.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        asrPhase = PHASE_PRE;

        //音频采集启动
        audioProvider.start();

        //优先使用本地opus编码
        if (chainManager != null) {
            // Chain handlers must be registered before EVENT_RECOGNIZE_START is sent below. Raw
            // pcm is declared as "pcm", opus or locally encoded pcm as "opus", and any other
            // audioFormat registers no WebSocket handler.
            if ("pcm".equals(audioFormat) && enableOpus) {
                // Only this branch adds an OpusChainHandler; the WebSocket handler is registered
                // first, under the name webSocketChainHandler.
                WebSocketChainHandler webSocketChainHandler = new WebSocketChainHandler(requestId, asrStyle, vadBeginTimeout,
                        vadEndTimeout, audioSegmentLength, sampleRate,
                        channelCount, serverParams, enablePunctuation, enableNlu,
                        language, domain, "opus",
                        vendorParams, enableTts, handler);

                OpusChainHandler opusChainHandler = new OpusChainHandler();

                chainManager.addChainHandler("webSocketChainHandler", webSocketChainHandler);
                chainManager.addChainHandler("opusChainHandler", opusChainHandler);
            } else if ("opus".equals(audioFormat)) {
                WebSocketChainHandler webSocketChainHandler = new WebSocketChainHandler(requestId, asrStyle, vadBeginTimeout,
                        vadEndTimeout, audioSegmentLength, sampleRate,
                        channelCount, serverParams, enablePunctuation, enableNlu,
                        language, domain, "opus",
                        vendorParams, enableTts, handler);
                chainManager.addChainHandler("webSocketChainHandler", webSocketChainHandler);
            } else if ("pcm".equals(audioFormat)) {
                WebSocketChainHandler webSocketChainHandler = new WebSocketChainHandler(requestId, asrStyle, vadBeginTimeout,
                        vadEndTimeout, audioSegmentLength, sampleRate,
                        channelCount, serverParams, enablePunctuation, enableNlu,
                        language, domain, "pcm",
                        vendorParams, enableTts, handler);
                chainManager.addChainHandler("webSocketChainHandler", webSocketChainHandler);
            }
        }
        // The VAD handler receives this recognizer itself. Without VAD the phase jumps straight to
        // PHASE_ASR_START and the VAD bit is set now, so only the recorder and WebSocket closures
        // are awaited; onAsrStart is raised only through MSG_ASR_PHASE_CHANGED, not by this jump.
        if (useVad) {
            VadChainHandler vadChainHandler = new VadChainHandler(vadBeginTimeout, vadEndTimeout, audioFormat, this);
            if (chainManager != null) {
                chainManager.addChainHandler("vadChainHandler", vadChainHandler);
            }
        } else {
            asrPhase = PHASE_ASR_START;
            markModuleClosed(FLAG_VAD_CLOSED);
        }
        if (chainManager != null) {
            // Sent after every handler for this session is registered, so each of them sees the
            // start event.
            chainManager.sendEvent(EVENT_RECOGNIZE_START, null);
        }
        // Pcm and opus recordings go to separate cache directories supplied by the speech core.
        if (saveAudio) {
            if ("pcm".equals(audioFormat)) {
                pcmSaveListener = new PcmSave(VivoAsrSpeechCore.getPcmFileCacheDir(), "pcm").getPcmSaveListener();
            } else if ("opus".equals(audioFormat)) {
                pcmSaveListener = new PcmSave(VivoAsrSpeechCore.getOpusFileCacheDir(), "opus").getPcmSaveListener();
            }
            pcmSaveListener.onStart();
        }
        // Runs on the speech core's shared thread pool, not on handlerThread, so the chain
        // processes audio off the handler thread; the runnable shares chainManager and handler
        // with this instance.
        pollThread = new PollAudioDataThread(audioProvider, pcmSaveListener, chainManager, handler);
        VivoAsrSpeechCore.getThreadPoolExecutor().execute(pollThread);
        // The total limit is measured from this point: 62 000 ms later, MSG_TOTAL_TIMEOUT ends the
        // session as error 30205 unless the queue was cleared first.
        handler.sendEmptyMessageDelayed(MSG_TOTAL_TIMEOUT, TOTAL_TIMEOUT_MS);
        if (null != listener) {
            listener.onRecognizeStart();
        }
    }

    /**
     * Bridges audio provider callbacks to the handler thread: start, stop and error become
     * messages processed in order with the results, while audio buffers go straight to
     * audioListener.
     */
    private IAudioProviderListener audioProviderListener = new IAudioProviderListener() {
        public void onStart() {
            LogUtil.i(LOG_TAG, "录音开始回调");
            if (null != getHandler()) {
                getHandler().obtainMessage(MSG_RECORD_START).sendToTarget();
            }
            // Set after the message is posted, on the provider's callback thread; it is the
            // baseline for the speech timings.
            speakStartTime = SystemClock.elapsedRealtime();
        }

        public void onStop() {
            LogUtil.v(LOG_TAG, "录音结束回调");
            if (null != getHandler()) {
                getHandler().obtainMessage(MSG_RECORD_STOP).sendToTarget();
            }
        }

        public void onAudioDataProcess(byte[] buffer, int dataMinuteLength) {
            if (null != audioListener) {
                audioListener.onAudioDataProcess(buffer, dataMinuteLength);
                // Volume is computed once per buffer, and only when an audioListener is present.
                int volume = VolumeCalculater.getInstance().calculate(buffer);
                audioListener.onVolume(volume);
            }
        }

        // The AudioException travels as msg.obj, and processMessage decides by its type whether
        // the session ends.
        public void onError(AudioException audioException) {
            Message msg = Message.obtain();
            msg.obj = audioException;
            msg.what = MSG_AUDIO_ERROR;
            if (null != getHandler()) {
                getHandler().sendMessage(msg);
            }
        }
    };

    private void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    private void setAudioListener(AudioEventListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Synchronized with startRecognizer and resetState; it returns null before start and after
     * release, so every caller checks for null.
     */
    public synchronized Handler getHandler() {
        return handler;
    }

    private String getAsrPhase() {
        return asrPhase;
    }

    /**
     * Synchronized like stopAsr and closeAsr, so a phase change reported by the chain never
     * interleaves with a stop or close in progress.
     */
    private synchronized void setAsrPhase(String phase) {
        LogUtil.d(LOG_TAG, "setAsrPhase asrPhase==" + phase);
        asrPhase = phase;
    }

    private void setVadCheckTime(long time) {
        vadCheckTime = time;
    }

    /**
     * Returning false from processMessage lets Handler fall through to its own handleMessage,
     * which does nothing for a plain Handler.
     */
    final class MessageCallback implements Handler.Callback {

        public boolean handleMessage(Message msg) {
            boolean ret = processMessage(msg);
            return ret;
        }
    }

    /**
     * Runs on handlerThread for every message. It is not synchronized as a whole; the blocks that
     * touch chainManager or pcmSaveListener take the instance lock, because stop, cancel and
     * resetState change them under that lock.
     */
    final boolean processMessage(Message msg) {
        switch (msg.what) {
            // The VAD and WebSocket handlers post these when they shut down. Each marks its bit
            // and calls reportAndRelease, which acts only once all three bits are set.
            case AsrRecognizer.MSG_VAD_CLOSED:
                LogUtil.i(LOG_TAG, "VAD模块已经关闭");
                markModuleClosed(FLAG_VAD_CLOSED);
                reportAndRelease();

                break;
            case AsrRecognizer.MSG_WS_CLOSED:
                LogUtil.i(LOG_TAG, "WS模块已经关闭");
                markModuleClosed(FLAG_WS_CLOSED);
                reportAndRelease();
                break;
            case AsrRecognizer.MSG_RECORDING:
                if (null != listener) {
                    listener.onRecording();
                }
                break;
            // Example: MSG_TOTAL_TIMEOUT with a null obj builds SpeechException 30205, calls
            // handleError and sets endReason "total_over_time"; the block after the branches then
            // replaces endReason with the exception message and errorCode with 30205. A
            // ServerRemoteException leaves exception null, so "net_remote_exception" and its code
            // stand. MSG_SPEECH_ERROR, MSG_AUDIO_ERROR and MSG_POLL_ERROR act only when obj is one
            // of the two exception types.
            case AsrRecognizer.MSG_NO_SPEAK_TIMEOUT:
            case AsrRecognizer.MSG_TOTAL_TIMEOUT:
            case AsrRecognizer.MSG_ASR_EXCEPTION:
            case AsrRecognizer.MSG_SPEECH_ERROR:
            case AsrRecognizer.MSG_AUDIO_ERROR:
            case AsrRecognizer.MSG_ASR_TIMEOUT:
            case AsrRecognizer.MSG_NLU_TIMEOUT:
            case AsrRecognizer.MSG_TTS_TIMEOUT:
            case AsrRecognizer.MSG_POLL_ERROR:
                LogUtil.i(LOG_TAG, "!!!!!异常发生 code =" + msg.what);
                SpeechException exception = null;
                if (msg.obj instanceof SpeechException) {
                    exception = (SpeechException) msg.obj;
                    // 停止识别
                    handleError(exception, null);
                    endReason = exception.getMsg();
                    errorCode = exception.getCode();
                } else if (msg.obj instanceof ServerRemoteException) {
                    // 停止识别
                    handleError(null, (ServerRemoteException) msg.obj);
                    endReason = "net_remote_exception";
                    errorCode = ((ServerRemoteException) msg.obj).getCode();
                } else {
                    // MSG_ASR_EXCEPTION is reported as 30200 and MSG_NO_SPEAK_TIMEOUT as 30206;
                    // both carry the same message but different end reasons and codes.
                    if (AsrRecognizer.MSG_ASR_EXCEPTION == msg.what) {
                        exception = new SpeechException(30200, "用户没有说话");
                        // vad 检测超时
                        handleError(exception, null);
                        endReason = "vad_begin_chckout_over_time";
                    } else if (AsrRecognizer.MSG_ASR_TIMEOUT == msg.what) {
                        exception = new SpeechException(30201, "获取ASR结果超时");
                        handleError(exception, null);
                        endReason = "get_asr_result_over_time";
                    } else if (AsrRecognizer.MSG_TTS_TIMEOUT == msg.what) {
                        exception = new SpeechException(30202, "获取TTS结果超时");
                        handleError(exception, null);
                        endReason = "get_tts_result_over_time";
                    } else if (AsrRecognizer.MSG_NLU_TIMEOUT == msg.what) {
                        exception = new SpeechException(30203, "获取NLU结果超时");
                        handleError(exception, null);
                        endReason = "get_nlu_result_over_time";
                    } else if (AsrRecognizer.MSG_TOTAL_TIMEOUT == msg.what) {
                        exception = new SpeechException(30205, "语音识别总时间超时");
                        handleError(exception, null);
                        endReason = "total_over_time";
                    } else if (AsrRecognizer.MSG_NO_SPEAK_TIMEOUT == msg.what) {
                        exception = new SpeechException(30206, "用户没有说话");
                        handleError(exception, null);
                        endReason = "user_no_speak";
                    }
                }

                // Whenever a SpeechException exists, this overwrites the end-reason strings set in
                // the branches above.
                if (null != exception) {
                    errorCode = exception.getCode();
                    endReason = exception.getMsg();
                }
                break;
            // Forwards recording start to the audio listener and to the chain; chainManager is
            // read under the instance lock because resetState nulls it under that lock.
            case AsrRecognizer.MSG_RECORD_START:
                if (null != audioListener) {
                    audioListener.onRecordStart();
                }
                synchronized (AsrRecognizer.this) {
                    if (null != chainManager) {
                        chainManager.sendEvent(EVENT_RECORDER_START, null);
                    }
                }
                break;
            // When recording stops, the saved audio file is finalized and the recorder bit is
            // marked before the release check.
            case AsrRecognizer.MSG_RECORD_STOP:
                if (null != audioListener) {
                    audioListener.onRecordStop();
                }
                synchronized (AsrRecognizer.this) {
                    if (null != pcmSaveListener) {
                        pcmSaveListener.onEnd();
                    }
                }
                LogUtil.i(LOG_TAG, "录音设备已经关闭");
                markModuleClosed(FLAG_RECORD_CLOSED);
                reportAndRelease();
                break;
            // The first result, with both states at 0, switches speakState to 2, sends
            // EVENT_START_SPEAK and records firstTextTime; every later result sends
            // EVENT_WS_RESULT_ASR instead. The first result therefore never sends
            // EVENT_WS_RESULT_ASR.
            case AsrRecognizer.MSG_ASR_RESULT:
                synchronized (AsrRecognizer.this) {
                    if (previousSpeakState == 0 && speakState == 0) {
                        previousSpeakState = speakState;
                        speakState = 2;
                        //通知vad端已经开始说话
                        chainManager.sendEvent(EVENT_START_SPEAK, null);
                        firstTextTime = SystemClock.elapsedRealtime();
                    } else {
                        //通知识别结果
                        chainManager.sendEvent(EVENT_WS_RESULT_ASR, null);
                    }
                }
                WsAsrResult result = (WsAsrResult) msg.obj;
                //获取到asr类型的文本
                if (result != null && result.getData() != null) {
                    String asr = result.getData().getText();
                    if (!TextUtils.isEmpty(asr)) {
                        listener.onAsrResult(result);
                    }
                    if (result.getData().isLast()) {
                        if (!TextUtils.isEmpty(asr)) {
                            if (result.getVadCode() == 1) {
                                LogUtil.i(LOG_TAG, "云端兜底生效 vadCode=1");
                                endReason = "cloud_vad_get_all_result";
                            } else {
                                endReason = "normal_get_all_result";
                            }
                            //把最后一次出结果的时间赋值
                            if (lastTextTime == 0) {
                                lastTextTime = SystemClock.elapsedRealtime();
                            }
                            onRecognizeFinished();
                        } else {
                            SpeechException exception1 = new SpeechException(30213, "get response, but no result data return");
                            handleError(exception1, null);
                            endReason = "no_result_data";
                            errorCode = exception1.getCode();
                        }
                    }
                }
                break;
            // A checkpoint from the chain asks for a graceful stop; requestStop has an effect only
            // in PHASE_PRE or PHASE_ASR_START.
            case AsrRecognizer.MSG_CHECKPOINT:
                LogUtil.i(LOG_TAG, "vad end check生效");
                endReason = "vad_end_check_active";
                requestStop();
                break;
            // The handshake result supplies the session id used later when reporting errors.
            case AsrRecognizer.MSG_WS_HANDSHAKE_SUCCEE:
                if (null != msg.obj) {
                    WsResult shakeHandResult = (WsResult) msg.obj;
                    sessionId = shakeHandResult.getSid();
                    listener.onWsShakeHandSuccess(shakeHandResult);
                }
                break;
            // A TTS or NLU result marked finished also closes the session, the same way a final
            // ASR text does.
            case AsrRecognizer.MSG_TTS_RESULT:
                WsTtsResult ttsResult = (WsTtsResult) msg.obj;
                if (null != ttsResult) {
                    listener.onTtsResult(ttsResult);
                    if (ttsResult.isfinish()) {
                        onRecognizeFinished();
                    }
                }
                break;
            case AsrRecognizer.MSG_NLU_RESULT:
                WsNluResult nluResult = (WsNluResult) msg.obj;
                if (null != nluResult) {
                    listener.onNluResult(nluResult);
                    if (nluResult.isfinish()) {
                        onRecognizeFinished();
                    }
                }
                break;
            // Takes the same stop path as MSG_CHECKPOINT, with its own end reason.
            case AsrRecognizer.MSG_NETWORK_100MS_TIMEOUT:
                LogUtil.i(LOG_TAG, "兜底生效");
                endReason = "vad_check_text_over_time";
                requestStop();
                break;
            // The chain reports phase moves here; only the move to PHASE_ASR_START notifies the
            // listener.
            case AsrRecognizer.MSG_ASR_PHASE_CHANGED:
                if (msg.obj != null) {
                    setAsrPhase((String) msg.obj);
                    if (PHASE_ASR_START.equals(msg.obj)) {
                        if (null != listener) {
                            listener.onAsrStart();
                        }
                    }
                    LogUtil.i(LOG_TAG, "ASR PHASE CHANGED phase=" + msg.obj);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Static, so it holds only the objects passed in and no reference to the recognizer. One run
     * drains the provider's queue until poison data, stopPollThread or an exception ends it.
     */
    static final class PollAudioDataThread implements Runnable {

        private static final String TAG_POLL = "PollAudioDataThread";
        private DefaultAudioProvider audioProvider;
        private IPcmSaveListener pcmSaveListener;
        private ChainManager chainManager;
        private Handler handler;

        private boolean running = true;

        /**
         * Makes sure MSG_RECORDING is posted once, on the first real chunk.
         */
        private boolean recordingNotified = false;

        public PollAudioDataThread(DefaultAudioProvider audioProvider,
                                   IPcmSaveListener listener, ChainManager chainManager, Handler handler) {
            this.audioProvider = audioProvider;
            this.pcmSaveListener = listener;
            this.chainManager = chainManager;
            this.handler = handler;
        }

        public void run() {
            LogUtil.i(TAG_POLL, "PollAudioDataThread start");
            if (audioProvider == null) {
                LogUtil.e(TAG_POLL, "PollAudioDataThread audioProvider == null");
                return;
            }
            LogUtil.i(TAG_POLL, "queue size before run =" + audioProvider.getQueueSize());
            try {
                // Each non-poison chunk goes first to the chain and then to the audio saver, both
                // on this pool thread; a null poll is skipped and the loop polls again.
                while (running) {
                    byte[] data = audioProvider.poolAudioData();
                    if (data != null) {
                        LogUtil.v(TAG_POLL, "pollAudioData data =" + data);
                        // Poison data from stopPollThread ends the loop, just as clearing the
                        // running flag does.
                        if (audioProvider.isPoisonData(data)) {
                            LogUtil.i(TAG_POLL, "pollAudioData get posion data");
                            break;
                        } else {
                            if (!recordingNotified) {
                                recordingNotified = true;
                                if (null != handler) {
                                    handler.obtainMessage(MSG_RECORDING).sendToTarget();
                                }
                            }

                            if (null != chainManager) {
                                chainManager.sendEvent(EVENT_PROCESS_PCM_DATA, data);
                            }
                            if (null != pcmSaveListener) {
                                pcmSaveListener.onBuffer(data, data.length);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure becomes MSG_POLL_ERROR carrying a SpeechException; any other
                // exception is wrapped as code 30210 with its message.
                LogUtil.e(TAG_POLL, "PollAudioDataThread error e=" + e.toString());
                if (e instanceof SpeechException) {
                    if (null != handler) {
                        Message msg = Message.obtain();
                        msg.what = AsrRecognizer.MSG_POLL_ERROR;
                        msg.obj = e;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (null != handler) {
                        Message msg = Message.obtain();
                        msg.what = AsrRecognizer.MSG_POLL_ERROR;
                        msg.obj = new SpeechException(30210, e.getMessage());
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                // References are dropped however the loop ends, so the finished runnable no longer
                // reaches the chain, the saver or the handler.
                LogUtil.i(TAG_POLL, "PollAudioDataThread 采集线程关闭");
                running = false;
                pcmSaveListener = null;
                chainManager = null;
                handler = null;
            }
        }

        /**
         * Clears the flag and also enqueues poison data, so the loop has two ways to see the stop.
         */
        public synchronized void stopPollThread() {
            LogUtil.i(TAG_POLL, "call stopPollThread");
            running = false;
            if (null != audioProvider) {
                audioProvider.putPoisonData();
            }
        }
    }

    /**
     * <p>对外停止识别</p>
     */
    public synchronized void stopRecognize() {
        // Graceful stop. From PHASE_ASR_START the chain is sent EVENT_ASR_STOP and results may
        // still arrive; from PHASE_PRE the session ends as the no-speak error 30206.
        endReason = "user_stop";
        requestStop();
    }

    /**
     * <p>对外取消识别</p>
     */
    public synchronized void cancelRecognize() {
        // Closes at once through closeAsr, without EVENT_ASR_STOP and without an error callback;
        // the close still waits for all three module bits before onRecognizeEnd.
        endReason = "user_cancle";
        onRecognizeFinished();
    }

    /**
     * <p>外部输入数据流</p>
     */
    public synchronized void feedAudioData(byte[] bytes) {
        // The instanceof test is also false for a null provider, so feeding after resetState, or
        // with no provider, does nothing.
        if (null != bytes && audioProvider instanceof DefaultAudioProvider) {
            audioProvider.onFeedData(bytes);
        }
    }

    /**
     * Skipped once the phase is PHASE_CLOSE, so later errors reach neither the listener nor
     * closeAsr; the caller still records endReason and errorCode.
     */
    private synchronized void handleError(SpeechException exception, ServerRemoteException serverRemoteException) {
        LogUtil.d(LOG_TAG, "handleOnError");
        if (!PHASE_CLOSE.equals(asrPhase)) {
            if (null != listener) {
                listener.onRecognizedError(exception, serverRemoteException);
            }
            closeAsr();
        }
    }


    /**
     * Normal finish and cancel both go through closeAsr.
     */
    private synchronized void onRecognizeFinished() {
        closeAsr();
    }

    /**
     * Stop requests from the chain and from stopRecognize both go through stopAsr.
     */
    private synchronized void requestStop() {
        stopAsr();
    }

    /**
     * Example: recorder then WebSocket give 1 | 4 = 5, and the VAD bit makes 7; marking a bit
     * twice changes nothing.
     */
    private void markModuleClosed(int moudle) {
        synchronized (phaseLock) {
            closedModules |= moudle;
        }
    }

    /**
     * Runs on the handler thread each time a module bit is set, and does nothing until
     * closedModules equals 7. It then drops pending messages, quits the looper once the current
     * message returns, calls onRecognizeEnd, uploads statistics, reports the error code if there
     * is one, and finally resets all state.
     */
    private synchronized void reportAndRelease() {
        if (closedModules == FLAG_ALL_CLOSED) {
            LogUtil.i(LOG_TAG, "所有模块已经关闭成功");
            //删除所有消息
            handler.removeCallbacksAndMessages(null);
            handlerThread.getLooper().quit();
            if (null != listener) {
                listener.onRecognizeEnd();
            }
            endElapsed = SystemClock.elapsedRealtime();

            final String tempEndReason = this.endReason;
            final int tempErrorCode = this.errorCode;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("engineType", "1");
            params.put("requestId", String.valueOf(requestId));
            params.put("asrStyle", String.valueOf(asrStyle));
            params.put("businessName", VivoAsrSpeechCore.getAppId());
            if (tempErrorCode == 0) {
                // Negative differences are reported as 0, for example firstTextTime still 0 with
                // speakStartTime 1200. Start 1000 and end 4500 give totalDuration 3500.
                params.put("totalDuration", String.valueOf(endElapsed - startElapsed < 0 ? 0 : endElapsed - startElapsed));
                params.put("vadCheckSpeakStartDuration", String.valueOf(vadCheckTime - speakStartTime < 0 ? 0 : vadCheckTime - speakStartTime));
                params.put("asrFirstTextDuration", String.valueOf(firstTextTime - speakStartTime < 0 ? 0 : firstTextTime - speakStartTime));
                params.put("asrLastTextDuration", String.valueOf(lastTextTime - asrStopTime < 0 ? 0 : lastTextTime - asrStopTime));
            }
            // The IMEI from the speech core is used as the user id when it is non-empty; otherwise
            // the core's user id is used.
            params.put("userId", TextUtils.isEmpty(
                    VivoAsrSpeechCore.getImei()) ? VivoAsrSpeechCore.getUserId() : VivoAsrSpeechCore.getImei());
            params.put("location", VivoAsrSpeechCore.getLocation());
            params.put("endReason", tempEndReason);
            params.put("errorCode", String.valueOf(tempErrorCode));
            DataTracker.getInstance().upload("S33|10024", params);
            // Only failed sessions go to ErrorMonitor, and the engine field is parseEngineType
            // plus one.
            if (tempErrorCode != 0) {
                // report
                ErrorItem errorItem = new ErrorItem();
                errorItem.setAppVer(VivoAsrSpeechCore.getAppVer());
                errorItem.setEngine(parseEngineType(sessionId) + 1);
                errorItem.setAppId(VivoAsrSpeechCore.getAppId());
                errorItem.setErrorCode(tempErrorCode);
                errorItem.setImei(TextUtils.isEmpty(
                        VivoAsrSpeechCore.getImei()) ? VivoAsrSpeechCore.getUserId() : VivoAsrSpeechCore.getImei());
                errorItem.setLocation(VivoAsrSpeechCore.getLocation());
                errorItem.setModel(VivoAsrSpeechCore.getModel());
                errorItem.setProduct(VivoAsrSpeechCore.getProduct());
                errorItem.setSysVer(VivoAsrSpeechCore.getSysVer());
                ErrorMonitor.getInstance().report(errorItem);
            }

            //重置状态
            resetState();
        }
    }

    /**
     * A session id containing SBC_ENGINE_TAG gives 2, one containing XFYUN_ENGINE_TAG gives 0, and
     * any other non-empty id gives 1; the result is cached in shared preferences. An empty id
     * returns the cached value. The SBC tag is tested first, so an id holding both tags gives 2.
     */
    private static int parseEngineType(String sessionId) {
        int engineType = 0;
        if (TextUtils.isEmpty(sessionId)) {
            engineType = SharedPrefsUtil.getInstance().getEngineType();
        } else {
            if (sessionId.contains(SBC_ENGINE_TAG)) {
                engineType = 2;
            } else if (sessionId.contains(XFYUN_ENGINE_TAG)) {
                engineType = 0;
            } else {
                engineType = 1;
            }
            SharedPrefsUtil.getInstance().setEngineType(engineType);
        }
        return engineType;
    }

    /**
     * <p>停止ASR识别</p>
     */
    private synchronized void stopAsr() {
        // From PHASE_PRE, every queued message, the total timeout included, is dropped and
        // MSG_NO_SPEAK_TIMEOUT is posted; processMessage turns that into error 30206 and closeAsr.
        // From PHASE_ASR_START, audio and polling stop and the chain gets EVENT_ASR_STOP, so
        // remaining results can still arrive. In any other phase it returns before touching
        // asrStopTime.
        if (PHASE_PRE.equals(asrPhase)) {
            LogUtil.i(LOG_TAG, "执行停止ASR识别，PHASE_RECOGNIZE_PRE");
            asrPhase = PHASE_ASR_STOP;

            if (null != handler) {
                //清除超时消息并发送事件
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(AsrRecognizer.MSG_NO_SPEAK_TIMEOUT).sendToTarget();
            }
            audioProvider.stop();
            pollThread.stopPollThread();
        } else if (PHASE_ASR_START.equals(asrPhase)) {
            LogUtil.i(LOG_TAG, "执行停止ASR识别");
            asrPhase = PHASE_ASR_STOP;
            audioProvider.stop();
            pollThread.stopPollThread();
            if (null != chainManager) {
                chainManager.sendEvent(EVENT_ASR_STOP, null);
            }

        } else {
            return;
        }
        asrStopTime = SystemClock.elapsedRealtime();
    }

    private synchronized void closeAsr() {
        // In PHASE_PRE or PHASE_ASR_START, audio and polling are still running, so both are
        // stopped before the chain is closed. From PHASE_ASR_STOP, stopAsr has already stopped
        // them and only the chain is closed. In PHASE_CLOSE nothing happens.
        if (asrPhase.equals(PHASE_PRE) || asrPhase.equals(PHASE_ASR_START)) {
            LogUtil.i(LOG_TAG, "执行停止与关闭ASR识别");
            audioProvider.stop();
            pollThread.stopPollThread();
            asrPhase = PHASE_CLOSE;
            asrStopTime = SystemClock.elapsedRealtime();
            if (chainManager != null) {
                chainManager.sendEvent(EVENT_RECOGNIZE_CLOSE, null);
                chainManager.close();
            }
            return;
        } else if (asrPhase.equals(PHASE_ASR_STOP)) {
            LogUtil.i(LOG_TAG, "执行关闭ASR识别");
            asrPhase = PHASE_CLOSE;
            if (chainManager != null) {
                chainManager.sendEvent(EVENT_RECOGNIZE_CLOSE, null);
                chainManager.close();
            }
        }
    }

    /**
     * Called last by reportAndRelease. chainManager is released before its reference is cleared,
     * and with handlerThread cleared the instance cannot start again.
     */
    private synchronized void resetState() {
        asrStopTime = 0;
        handler = null;
        messageCallback = null;
        handlerThread = null;
        pollThread = null;
        chainManager.release();
        chainManager = null;
        audioProvider = null;
        pcmSaveListener = null;
        audioListener = null;
        listener = null;
        endReason = "";
        errorCode = 0;
        startElapsed = 0;
        endElapsed = 0;
        speakStartTime = 0;
        asrStopTime = 0;
        vadCheckTime = 0;
        firstTextTime = 0;
        lastTextTime = 0;
    }

    /**
     * Builds the same parameter map and error report as reportAndRelease, but from the end reason
     * and error code passed as arguments.
     */
    private void reportUsage(final String tempEndReason, final int tempErrorCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("engineType", "1");
        params.put("requestId", String.valueOf(requestId));
        params.put("asrStyle", String.valueOf(asrStyle));
        params.put("businessName", VivoAsrSpeechCore.getAppId());
        if (tempErrorCode == 0) {
            params.put("totalDuration", String.valueOf(endElapsed - startElapsed < 0 ? 0 : endElapsed - startElapsed));
            params.put("vadCheckSpeakStartDuration", String.valueOf(vadCheckTime - speakStartTime < 0 ? 0 : vadCheckTime - speakStartTime));
            params.put("asrFirstTextDuration", String.valueOf(firstTextTime - speakStartTime < 0 ? 0 : firstTextTime - speakStartTime));
            params.put("asrLastTextDuration", String.valueOf(lastTextTime - asrStopTime < 0 ? 0 : lastTextTime - asrStopTime));
        }
        params.put("userId", TextUtils.isEmpty(
                VivoAsrSpeechCore.getImei()) ? VivoAsrSpeechCore.getUserId() : VivoAsrSpeechCore.getImei());
        params.put("location", VivoAsrSpeechCore.getLocation());
        params.put("endReason", tempEndReason);
        params.put("errorCode", String.valueOf(tempErrorCode));

        DataTracker.getInstance().upload("S33|10024", params);
        if (tempErrorCode != 0) {
            // report
            ErrorItem errorItem = new ErrorItem();
            errorItem.setAppVer(VivoAsrSpeechCore.getAppVer());
            errorItem.setEngine(parseEngineType(sessionId) + 1);
            errorItem.setAppId(VivoAsrSpeechCore.getAppId());
            errorItem.setErrorCode(tempErrorCode);
            errorItem.setImei(TextUtils.isEmpty(
                    VivoAsrSpeechCore.getImei()) ? VivoAsrSpeechCore.getUserId() : VivoAsrSpeechCore.getImei());
            errorItem.setLocation(VivoAsrSpeechCore.getLocation());
            errorItem.setModel(VivoAsrSpeechCore.getModel());
            errorItem.setProduct(VivoAsrSpeechCore.getProduct());
            errorItem.setSysVer(VivoAsrSpeechCore.getSysVer());
            ErrorMonitor.getInstance().report(errorItem);
        }
    }

    /**
     * Further Message.what codes for processMessage; MSG_ASR_EXCEPTION ends the session as error
     * 30200.
     */
    public static final int MSG_CHECKPOINT = 3;
    public static final int MSG_NETWORK_100MS_TIMEOUT = 4;
    public static final int MSG_WS_HANDSHAKE_SUCCEE = 5;
    public static final int MSG_ASR_PHASE_CHANGED = 1;
    public static final int MSG_ASR_EXCEPTION = 2;
    /**
     * Substrings that parseEngineType searches for in the session id.
     */
    public static final String SBC_ENGINE_TAG = "@sbc";
    public static final String XFYUN_ENGINE_TAG = "@xfyun";
    /**
     * 62 seconds, the delay of MSG_TOTAL_TIMEOUT.
     */
    public static final int TOTAL_TIMEOUT_MS = 62 * 1000;

    /**
     * Source retention means the annotation is discarded at compile time, and it has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecognizerAnnotation {
    }

    /**
     * Public fields mirror the constructor's parameters and stay zero, false or null unless set;
     * build passes them in constructor order.
     */
    public static final class Builder {
        public long requestId;
        public boolean useVad;
        public int asrStyle;
        public int vadBeginTimeout;
        public int vadEndTimeout;
        public int audioSegmentLength;
        public int sampleRate;
        public int channelCount;
        public String serverParams;
        public boolean enablePunctuation;
        public boolean enableNlu;
        public String language;
        public String domain;
        public String audioFormat;
        public DefaultAudioProvider audioProvider;
        public boolean enableOpus;
        public String vendorParams;
        public boolean enableTts;
        public boolean saveAudio;


        public Builder() {
        }

        private Builder setRequestId(long requestId) {
            this.requestId = requestId;
            return this;
        }

        private Builder setUseVad(boolean useVad) {
            this.useVad = useVad;
            return this;
        }

        private Builder setVadBeginTimeout(int vadBeginTimeout) {
            this.vadBeginTimeout = vadBeginTimeout;
            return this;
        }

        private Builder setVadEndTimeout(int vadEndTimeout) {
            this.vadEndTimeout = vadEndTimeout;
            return this;
        }

        /**
         * Resets sampleRate to 0, the same value as an untouched field.
         */
        private Builder clearSampleRate() {
            this.sampleRate = 0;
            return this;
        }

        private Builder clearChannelCount() {
            this.channelCount = 0;
            return this;
        }

        private Builder setAudioSegmentLength(int audioSegmentLength) {
            this.audioSegmentLength = audioSegmentLength;
            return this;
        }

        /**
         * Sets asrStyle to 1; no setter takes any other value.
         */
        private Builder setStreamingAsrStyle() {
            this.asrStyle = 1;
            return this;
        }

        private Builder setAsrStyleName(String serverParams) {
            this.serverParams = serverParams;
            return this;
        }

        private Builder setEnablePunctuation(boolean enablePunctuation) {
            this.enablePunctuation = enablePunctuation;
            return this;
        }

        private Builder setEnableNlu(boolean enableNlu) {
            this.enableNlu = enableNlu;
            return this;
        }

        private Builder setDomain(String domain) {
            this.audioFormat = domain;
            return this;
        }

        private Builder setVendorParams(String vendorParams) {
            this.vendorParams = vendorParams;
            return this;
        }

        private Builder setAudioProvider(DefaultAudioProvider audioProvider) {
            this.audioProvider = audioProvider;
            return this;
        }

        private Builder setEnableOpus(boolean enableOpus) {
            this.enableOpus = enableOpus;
            return this;
        }

        private Builder setEnableTts(boolean enableTts) {
            this.enableTts = enableTts;
            return this;
        }

        private Builder setSaveAudio(boolean saveAudio) {
            this.saveAudio = saveAudio;
            return this;
        }

        /**
         * Each call creates a new, unstarted recognizer from the current field values.
         */
        private AsrRecognizer build() {
            return new AsrRecognizer(requestId, useVad, asrStyle,
                    vadBeginTimeout, vadEndTimeout, audioSegmentLength, sampleRate,
                    channelCount, serverParams, enablePunctuation, enableNlu,
                    language, domain, audioFormat, audioProvider, enableOpus,
                    vendorParams, enableTts, saveAudio);
        }
    }
}

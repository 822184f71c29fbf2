/*
 * Runs voice-activity detection inside the recognition chain. Raw PCM events go to a VadProcessor
 * instead of being passed on, and audio returned through onVadData is put back into the chain as
 * PCM only once speech has been detected. Until then the latest frames, up to 14, are kept so the
 * start of the utterance is not lost. The class also schedules and cancels delayed messages on the
 * recognizer's handler. After a stop or close event it stops the engine, and from then on every
 * event passes through unchanged.
 */
package com.vivo.speechsdk.core.vivospeech.asr.chain;

import android.os.Message;
import android.os.SystemClock;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.vivospeech.asr.AsrRecognizer;
import com.vivo.speechsdk.core.vivospeech.asr.audio.vad.VadCheck;
import com.vivo.speechsdk.core.vivospeech.asr.audio.vad.VadListener;
import com.vivo.speechsdk.core.vivospeech.asr.audio.vad.VadProcessor;

import java.util.concurrent.ConcurrentLinkedDeque;

public final class VadChainHandler implements ChainHandler {

    /**
     * An internal event used to send engine output back through onEvent, so it is forwarded as PCM
     * instead of being fed to the engine again.
     */
    private static final String vadAudioEvent = "event_process_vad_audio_data";

    public static final String vadBeginCheckMode = "mode_vad_begin_check";
    public static final String vadEndCheckMode = "mode_vad_end_check";

    /**
     * Shared with vadCallback; clearState sets the engine, asrService and downstream to null after
     * the engine stops.
     */
    VadProcessor vadEngine;

    /**
     * Handler delays in milliseconds; vadEndTime is shortened by the engine's inner delay on each
     * recognize-start event.
     */
    private int vadBeginTime;
    int vadEndTime;
    volatile String vadMode;

    /**
     * Set on the first onVadSpeech and never reset here; it decides whether onVadData sends a
     * frame or queues it.
     */
    volatile boolean speaking = false;
    //停止或关闭后，事件直接向下传递
    private volatile boolean finished = false;
    private static final String logTag = "VadChainHandler";
    private final Object lock = new Object();
    AsrRecognizer asrService;
    /**
     * The most recent frames seen before speech; clearState sets this to null, hence the null
     * checks in the callback.
     */
    volatile ConcurrentLinkedDeque<byte[]> pendingAudio;
    private static final int maxPendingFrames = 14;
    /**
     * The chain callback captured from the first recognize-start event; onVadData needs it because
     * the engine calls back outside any process call.
     */
    volatile ChainCallback downstream;

    /**
     * vadCallback is an instance field initializer, so it runs before this body and is already
     * non-null when handed to VadProcessor.
     */
    public VadChainHandler(int vadBeginTime, int vadEndTime, String vadJni, AsrRecognizer asrService) {
        vadEngine = new VadProcessor(vadCallback, vadJni);
        this.vadBeginTime = vadBeginTime;
        this.vadEndTime = vadEndTime;
        this.asrService = asrService;

        this.pendingAudio = new ConcurrentLinkedDeque<>();
    }

    @Override
    public void process(ChainCallback next, String event, Object data) {
        onEvent(next, event, data);
    }

    /**
     * Sends queued frames oldest first through onEvent, which re-takes the same lock reentrantly;
     * if downstream is gone it stops and leaves the rest queued.
     */
    private void flushPendingAudio() {
        if (pendingAudio != null && !pendingAudio.isEmpty()) {
            LogUtil.d(logTag, "缓存音频队列大小 size=" + pendingAudio.size());
            byte[] cacheData;
            while ((cacheData = pendingAudio.poll()) != null) {
                if (downstream != null) {
                    LogUtil.v(logTag, "送缓存队列数据 data=" + cacheData);
                    onEvent(downstream, vadAudioEvent, cacheData);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Everything runs under the lock. Once finished, every event, including raw PCM, is forwarded
     * as is. Otherwise byte[] PCM feeds the engine and stops here, the internal VAD event is
     * forwarded renamed as PCM, and the remaining events are forwarded after their side effects.
     */
    final void onEvent(ChainCallback next, String event, Object data) {
        synchronized (lock) {
            if (finished) {
                next.dispatch(event, data);
                return;
            }
            if ("event_recognize_start".equals(event)) {
                if (vadEngine != null) {
                    vadEngine.start();
                }
                // Example: a vadEndTime of 1000 with an inner delay of 200 becomes 800; a negative
                // delay counts as 0, so the timeout is never lengthened.
                int compensation = VadCheck.getVadInnerDelay();
                if (compensation < 0) {
                    compensation = 0;
                }
                vadEndTime = vadEndTime - compensation;
                // Only the first callback seen is kept as downstream.
                if (downstream == null) {
                    downstream = next;
                }
                LogUtil.i(logTag, "VadHandler recognize start VadBeginTime =" + vadBeginTime + " VadEndTime=" + vadEndTime
                        + " vadInnerDelay= " + compensation);

            } else if ("event_recognize_recorder_start".equals(event)) {
                vadMode = vadBeginCheckMode;
                if (asrService != null) {
                    LogUtil.i(logTag, "接收到录音开始的事件，开始VAD前端检测");
                    // Message 2 fires vadBeginTime after recording starts unless start_speak, stop
                    // or close cancels it first.
                    asrService.getHandler().sendEmptyMessageDelayed(2, vadBeginTime);
                }
            } else if ("event_recognize_start_speak".equals(event)) {
                LogUtil.i(logTag, "接收到开始说话的事情，，去除VAD前端检测，开启VAD后端检测和兜底");
                if (asrService != null) {
                    asrService.getHandler().removeMessages(2);
                    vadMode = vadEndCheckMode;
                    // Message 3 fires vadEndTime after speech starts; onVadSpeech pushes it back
                    // on every detection in end-check mode.
                    asrService.getHandler().sendEmptyMessageDelayed(3, vadEndTime);
                }
            } else if ("event_recognize_ws_result_asr".equals(event)) {
                //ASR结果直接向下传递
            } else if ("event_recognize_process_pcm_data".equals(event)) {
                // PCM data that is not a byte[] falls through and is forwarded unchanged.
                if (data instanceof byte[]) {
                    if (vadEngine != null) {
                        vadEngine.feed((byte[]) data);
                    }
                    return;
                }
            } else if ("event_asr_stop".equals(event)
                    || "event_recognize_close".equals(event)) {
                if (!finished) {
                    if (asrService != null) {
                        // Both delayed messages are removed before the engine stops, so neither
                        // fires once the session is finished.
                        asrService.getHandler().removeMessages(2);
                        asrService.getHandler().removeMessages(3);
                    }
                    if (vadEngine != null) {
                        vadEngine.stop();
                    }
                    finished = true;
                }
            } else if (vadAudioEvent.equals(event)) {
                next.dispatch("event_recognize_process_pcm_data", data);
                return;
            }
            next.dispatch(event, data);
        }
    }

    private void clearState() {
        vadEngine = null;
        asrService = null;
        downstream = null;

        pendingAudio.clear();
        pendingAudio = null;

    }

    private VadListener vadCallback = new VadListener() {
        @Override
        public void onVadStart() {
        }

        @Override
        public void onVadSilence() {
        }

        // The first detection posts message 1 with the ASR-start phase and stamps vadCheckTime. In
        // end-check mode each detection restarts the vadEndTime countdown of message 3.
        @Override
        public void onVadSpeech() {
            if (asrService != null) {
                LogUtil.v(logTag, "vad 算法连续3个1，onVadSpeech " + "， vadMode =" + vadMode);
                if (!speaking) {
                    LogUtil.i(logTag, "VAD算法前端检测生效");
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = "phase_recognize_asr_start";
                    asrService.getHandler().sendMessage(message);
                    speaking = true;
                    asrService.vadCheckTime = SystemClock.elapsedRealtime();
                }

                if (vadEndCheckMode.equals(vadMode)) {
                    //检测到语音时重新计算后端点超时
                    asrService.getHandler().removeMessages(3);
                    asrService.getHandler().sendEmptyMessageDelayed(3, vadEndTime);
                }
            }
        }

        // Posts message 20, then drops the engine, recognizer, downstream and queue references.
        @Override
        public void onVadStop() {
            asrService.getHandler().obtainMessage(20).sendToTarget();
            clearState();
        }

        // Before speech, frames are queued up to 14, oldest dropped first: with 14 queued, a
        // fifteenth removes the first before being added. Once speaking, the queue is flushed
        // ahead of the new frame to keep order. Frames arriving before any recognize-start event
        // are dropped because downstream is still null.
        @Override
        public void onVadData(byte[] data) {//检测到说话前缓存最近的音频帧
            if (downstream != null) {
                LogUtil.i(logTag, "onVadData data =" + data);
                if (speaking) {
                    if (pendingAudio != null) {
                        flushPendingAudio();
                    }
                    onEvent(downstream, vadAudioEvent, data);
                } else {
                    LogUtil.v(logTag, "onVadData 缓存数据 data=" + data);
                    if (pendingAudio != null) {
                        if (pendingAudio.size() == maxPendingFrames) {
                            pendingAudio.removeFirst();
                        }
                        pendingAudio.add(data);
                    }
                }
            }
        }

    };
}

/*
 * Connects a chain of speech events to an AsrWebSocketClient and turns the client's callbacks into
 * numbered messages on an Android Handler. process connects, sends audio, ends audio or releases
 * the client according to the event name, then passes the event on, except for audio dropped after
 * the final ASR packet. Timeouts are delayed Handler messages: 16 with asrTimeout while ASR
 * results stream, 18 with nluTimeout after the last ASR packet in modes 2 and 3, and 17 with
 * ttsTimeout for TTS in mode 3. Each result cancels the timer it answers. When the socket closes,
 * release posts message 21 and drops the handler, client and queue.
 */
package com.vivo.speechsdk.core.vivospeech.asr.chain;

import android.os.Handler;
import android.os.Message;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.vivospeech.net.ISpeechWsListener;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsNluResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsTtsResult;
import com.vivo.speechsdk.core.vivospeech.net.exception.VivoNetException;

import java.util.concurrent.ConcurrentLinkedDeque;

public final class WebSocketChainHandler implements ChainHandler {
    /**
     * Static, so every instance of this class serializes process and release on the same monitor.
     */
    private static final Object LOCK = new Object();
    private static final String TAG = "WebSocketChainHandler";
    private ConcurrentLinkedDeque<byte[]> audioQueue;
    private AsrWebSocketClient client;
    /**
     * 请求参数
     */
    private String authKey;
    private String authToken;
    private int recognizeMode; // 2、3: 需要等待NLU结果；3: 还需要等待TTS结果
    private Handler handler;
    /**
     * 超时时间（毫秒）
     */
    private int asrTimeout;
    private int nluTimeout;
    private int ttsTimeout;
    /**
     * Set by the listener when the last ASR packet arrives and never reset in this class, so every
     * later audio frame is dropped.
     */
    private volatile boolean lastReceived = false;

    private ISpeechWsListener wsListener = new ISpeechWsListener() {
        @Override
        public void onHandshakeSuccess(WsResult result) {
            LogUtil.i(TAG, "onHandshakeSuccess");
            // handler is null after release, so callbacks arriving after the socket closed do
            // nothing.
            if (handler != null && result != null) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = 5; // 握手成功
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAsrResult(WsAsrResult result) {
            LogUtil.i(TAG, "onAsrResult result=" + (result == null ? "null" : result.toString()));
            if (handler != null && result != null) {
                LogUtil.i(TAG, "接收到Asr data=" + (result.getData() != null ? result.getData().toString() : "null"));
                // 启动超时计时
                if (result.getData() != null && !result.getData().isLast()) {
                    // 非最后一包才会刷新
                    handler.removeMessages(16);
                    // Each non-final packet restarts message 16, so the timeout measures the gap
                    // between packets, not the whole session.
                    handler.sendEmptyMessageDelayed(16, asrTimeout);
                } else if (result.getData() != null && result.getData().isLast()) {
                    lastReceived = true;
                    handler.removeMessages(16);
                    // Only the modes that wait for NLU arm message 18; other modes leave no timer
                    // running after the final ASR packet.
                    if (2 == recognizeMode || 3 == recognizeMode) {
                        handler.sendEmptyMessageDelayed(18, nluTimeout);
                    }
                }

                Message msg = new Message();
                msg.obj = result;
                msg.what = 6; // ASR结果
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onNluResult(WsNluResult result) {
            if (handler != null && result != null) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = 8; // NLU结果
                handler.sendMessage(msg);

                // An NLU result cancels the NLU wait, and mode 3 then waits for TTS with message
                // 17.
                handler.removeMessages(18);
                if (3 == recognizeMode) {
                    handler.sendEmptyMessageDelayed(17, ttsTimeout);
                }
            }
        }

        @Override
        public void onTtsResult(WsTtsResult result) {
            if (handler != null && result != null) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = 7; // TTS结果
                handler.sendMessage(msg);

                handler.removeMessages(17);
                // Each unfinished TTS chunk re-arms message 17, so the next one must arrive within
                // ttsTimeout; a finished result leaves no timer running.
                if (!result.isfinish()) {
                    handler.sendEmptyMessageDelayed(17, ttsTimeout);
                }
            }
        }

        @Override
        public void onClosed() {
            release();
        }

        @Override
        public void onError(VivoNetException exception, ServerRemoteException error) {
            if (handler != null) {
                Message msg = new Message();
                // The network exception takes priority when both are given; if both are null the
                // message carries no object.
                if (exception != null) {
                    msg.obj = exception;
                } else if (error != null) {
                    msg.obj = error;
                }
                msg.what = 9; // 错误
                handler.sendMessage(msg);
            }
        }
    };

    public WebSocketChainHandler(long timestamp, int recognizeMode, int sample_rate, int channel_num,
                                 int asrTimeout, int ttsTimeout, int nluTimeout,
                                 String url, boolean enableNlu, boolean enableTts,
                                 String authKey, String authToken, String audioType,
                                 final String engine, boolean realTime, Handler handler) {
        // wsListener is handed to the client, so its callbacks are what produce the handler
        // messages above.
        this.client = new AsrWebSocketClient(timestamp, recognizeMode, sample_rate, channel_num,
                url, enableNlu, enableTts, audioType, engine, realTime, wsListener);
        this.audioQueue = new ConcurrentLinkedDeque<>();
        this.asrTimeout = asrTimeout;
        this.ttsTimeout = ttsTimeout;
        this.nluTimeout = nluTimeout;
        this.recognizeMode = recognizeMode;
        this.authKey = authKey;
        this.authToken = authToken;
        this.handler = handler;
    }

    @Override
    public void process(ChainCallback chainCallback, String event, Object o) {
        synchronized (LOCK) {
            if ("event_recognize_start".equals(event)) {
                // 链接建立
                try {
                    if (client != null) {
                        this.client.connect();
                    }
                } catch (VivoNetException e) {
                    // A failed connect is reported with what 9, like onError, and the start event
                    // is still dispatched below.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = e;
                        msg.what = 9;
                        handler.sendMessage(msg);
                    }
                }
            } else if ("event_recognize_process_pcm_data".equals(event)) {
                if (lastReceived) {
                    LogUtil.d(TAG, "已经接收到ASR last，丢弃这一帧音频");
                    // Returning inside the lock skips the dispatch at the end, so a dropped frame
                    // never reaches later chain handlers.
                    return;
                }
                if (o instanceof byte[] && client != null) {
                    this.client.writeAudio((byte[]) o); // websocket发送音频数据
                }
            } else if ("event_recognize_close".equals(event)) {
                LogUtil.i(TAG, "接收到EVENT_RECOGNIZE_CLOSE事件");
                // 链接重置
                if (client != null) {
                    this.client.release();
                }
            } else if ("event_asr_stop".equals(event)) {
                LogUtil.i(TAG, "接收到EVENT_ASR_STOP事件");
                if (client != null) {
                    this.client.endAudio(); // 结束数据发送
                }
                // 启动超时计时
                if (handler != null && !lastReceived) {
                    handler.removeMessages(16);
                    handler.sendEmptyMessageDelayed(16, asrTimeout);
                }
            }
            // Reached by every branch except the dropped-frame return, including when client is
            // already null after release.
            chainCallback.dispatch(event, o);
        }
    }

    /**
     * 连接关闭后调用，通知关闭并释放资源
     */
    private void release() {
        synchronized (LOCK) {
            if (handler != null) {
                // Posted before the references are cleared; afterwards process finds client null
                // and only dispatches events.
                handler.obtainMessage(21).sendToTarget();
            }
            audioQueue.clear();
            audioQueue = null;
            handler = null;
            client = null;
        }
    }
}

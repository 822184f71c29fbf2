/*
 * Runs one recognition WebSocket session and moves it through four phases: handshake, start, PCM
 * data and end. connect builds the URL and a parser whose inline listener forwards handshake,
 * result, closing and error callbacks to the ISpeechWsListener, and records the sid, timings and
 * last error. Audio written during the handshake is queued and flushed in order once the socket
 * opens. If endAudio runs before the open, it only marks the end phase, and onWsOpen then sends
 * start, the queued audio and end together. release ends and destroys the socket and uploads a
 * session record built from the recorded values; connect, writeAudio, endAudio, release and
 * onWsOpen all synchronize on the instance, so phase changes and sends never interleave.
 */
package com.vivo.speechsdk.core.vivospeech.asr.chain;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.internal.datatrack.DataTracker;
import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.speechsdk.core.vivospeech.asr.websocket.AsrWebSocketParser;
import com.vivo.speechsdk.core.vivospeech.asr.websocket.WsParamsBuilder;
import com.vivo.speechsdk.core.vivospeech.net.ISpeechWsListener;
import com.vivo.speechsdk.core.vivospeech.net.IWsListener;
import com.vivo.speechsdk.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsNluResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsTtsResult;
import com.vivo.speechsdk.core.vivospeech.net.exception.VivoNetException;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public final class AsrWebSocketClient {

    /**
     * Phase values for the phase field, advanced in the order handshake, start, PCM data, end;
     * only setPhase writes phase.
     */
    public static final String phaseHandShake = "phase_hand_shake";
    public static final String phaseStart = "phase_start";
    public static final String phasePcmData = "phase_pcm_data";
    public static final String phaseEnd = "phase_end";

    private static final String logTag = "AsrWebSocketClient";

    /**
     * Created anew by each connect and set to null by release, which is why every send first
     * checks it for null.
     */
    private AsrWebSocketParser wsClient;

    private final int sampleRate;
    private final int channels;
    private final String host;
    private final boolean punctuation;
    private final boolean enableNlu;
    private final boolean enableTts;
    private final String domain;
    private final String language;
    private final long clientId;
    private final int audioType;

    /**
     * Cleared by release right after its onClosed call, so socket callbacks arriving later find no
     * listener to call.
     */
    ISpeechWsListener listener;

    /**
     * These fields are volatile because the IWsListener callbacks write them and release reads
     * them, possibly on different threads.
     */
    volatile String phase;
    /**
     * Set in connect just after start(); release measures both reported durations from this
     * moment.
     */
    private long startTime;
    volatile String sid;
    volatile long handShakeTime;
    volatile long firstResultTime;
    volatile int errorType;
    volatile int errorCode;

    /**
     * Audio chunks that arrive before the socket opens, kept in arrival order; release sets this
     * to null.
     */
    private ConcurrentLinkedDeque<byte[]> pendingAudio;

    /**
     * Only stores the session options that onWsOpen later passes to sendStartProtocol; nothing
     * touches the network until connect.
     */
    public AsrWebSocketClient(long clientId, int audioType,  int sampleRate, int channels, String host,
            boolean punctuation, boolean enableNlu, String domain, String language, boolean enableTts, ISpeechWsListener listener) {
        this.clientId = clientId;
        this.audioType = audioType;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.listener = listener;
        this.host = host;
        this.punctuation = punctuation;
        this.enableNlu = enableNlu;
        this.domain = domain;
        this.language = language;
        this.enableTts = enableTts;

        this.pendingAudio = new ConcurrentLinkedDeque<>();
    }

    /**
     * The URL is the base host followed directly by the WsParamsBuilder query. The phase is set to
     * handshake before start() so that audio written meanwhile is queued. Any exception, including
     * a VivoNetException from start, is logged and rethrown as a VivoNetException with code 30501
     * that carries the original message.
     */
    public synchronized void connect() throws VivoNetException {
        try {
            StringBuilder hostBuilder = new StringBuilder();
            String params = "" + WsParamsBuilder.buildParams();
            String baseHost;
            // A null or empty host falls back to the built-in default address.
            if (TextUtils.isEmpty(host)) {
                baseHost = "wss://speech-asr.example/asr/v2";
            } else {
                baseHost = host;
            }
            String url = hostBuilder.append(baseHost).append(params).toString();
            LogUtil.i(logTag, "webSocket Host =" + baseHost);
            wsClient = new AsrWebSocketParser(clientId, url, new IWsListener() {
                @Override
                public void onOpen() {
                    LogUtil.v(logTag, "WsClient onOpen");
                    onWsOpen();
                }

                @Override
                public void onMessage(AbsWsMsgResult msg) {
                    if (msg != null) {
                        // Every message is cast to WsResult and branched on its action: "started"
                        // completes the handshake, "result" carries an ASR, TTS or NLU payload,
                        // and any other action is ignored.
                        WsResult wsResult = (WsResult) msg;
                        if ("started".equals(wsResult.getAction())) {
                            if (listener != null) {
                                listener.onHandshakeSuccess(wsResult);
                            }
                            // The listener hears of the handshake first, then sid is stored so
                            // that reportStartedOf uploads this session's sid.
                            sid = wsResult.getSid();

                            handShakeTime = SystemClock.elapsedRealtime();
                            reportStartedOf(AsrWebSocketClient.this);
                        } else if ("result".equals(wsResult.getAction())) {
                            if (msg instanceof WsAsrResult) {
                                if (listener != null) {
                                    listener.onAsrResult((WsAsrResult) msg);
                                }
                            } else if (msg instanceof WsTtsResult) {
                                if (listener != null) {
                                    listener.onTtsResult((WsTtsResult) msg);
                                }
                            } else if (msg instanceof WsNluResult) {
                                if (listener != null) {
                                    listener.onNluResult((WsNluResult) msg);
                                }
                            }
                            // Only the first result of any kind sets this, so release can report
                            // the time to first result.
                            if (firstResultTime == 0) {
                                firstResultTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                }

                @Override
                public void onClosing(int code, String reason) {
                    // A close during the end phase is expected; in any other phase it is reported
                    // as error 15103. The error fields are recorded only while a listener is still
                    // attached.
                    if (!phaseEnd.equals(phase)) {
                        if (listener != null) {
                            listener.onError(new VivoNetException(15103,
                                    "webSocket正在关闭OnClosing，服务端关闭webSocket code="
                                            + code + " reason =" + reason),null);
                            errorType = 1;
                            errorCode = 15103;
                        }
                    }
                }

                @Override
                public void onClosed() {
                    LogUtil.i(logTag, "WsClient onClosed");
                    if (listener != null) {
                        listener.onClosed();
                    }
                }

                @Override
                public void onError(VivoNetException netException, ServerRemoteException serverException) {
                    if (listener != null) {
                        listener.onError(netException, serverException);
                    }

                    // errorType 0 marks a network error and 1 a server error; when both exceptions
                    // are given, the network one's code is kept.
                    if (netException != null) {
                        errorType = 0;
                        errorCode = netException.getCode();
                    } else if (serverException != null) {
                        errorType = 1;
                        errorCode = serverException.getCode();
                    }
                }
            });

            setPhase(phaseHandShake);
            wsClient.start();

            startTime = SystemClock.elapsedRealtime();
            reportConnectStart();
        } catch (Exception e) {
            LogUtil.e(logTag, "webSocket handShake  error e==", e);
            throw new VivoNetException(30501, "webSocket handShake error detailMsg {" + e.getMessage() + "}");
        }
    }

    private synchronized String getPhase() {
        return phase;
    }

    /**
     * Null or empty values are ignored, so once set, phase can never go back to unset.
     */
    private synchronized void setPhase(String phase) {
        if (!TextUtils.isEmpty(phase)) {
            this.phase = phase;
        }
    }

    /**
     * In the handshake phase this sends start, moves to PCM data and flushes the queue. If
     * endAudio already moved the phase to end, it sends start, the queued audio and end in that
     * order, so the server still gets a complete session. In any other phase it does nothing.
     */
    final synchronized void onWsOpen() {
        if (phaseHandShake.equals(getPhase())) {
            // Because this method holds the lock, writeAudio and endAudio never see phaseStart; it
            // is passed straight through to PCM data.
            setPhase(phaseStart);
            if (wsClient != null) {
                wsClient.sendStartProtocol(clientId, language, sampleRate, channels, domain, punctuation, enableNlu, enableTts);
            }
            setPhase(phasePcmData);
            //处理缓存数据
            flushPendingAudio();
        } else if (phaseEnd.equals(getPhase())) {
            if (wsClient != null) {
                //处理流程为phase_hand_shake，发送phase_end 时，后续顺序应该为
                // 发送Start -> 发送缓存数据 -> 发送end
                wsClient.sendStartProtocol(clientId, language, sampleRate, channels, domain, punctuation, enableNlu, enableTts);
                flushPendingAudio();
                wsClient.sendEndProtocol();
            }
        }
    }

    /**
     * Audio is routed by phase: queued during the handshake, sent after any queued audio during
     * start or PCM data, and dropped otherwise. That includes before connect, where phase is still
     * null and both equals checks fail.
     */
    public synchronized void writeAudio(byte[] data) {
        if (phaseHandShake.equals(getPhase())) {
            LogUtil.d(logTag, "缓存音频队数据 data= " + data);
            pendingAudio.add(data);
        } else if (phaseStart.equals(getPhase()) || phasePcmData.equals(getPhase())) {
            // Flushing first keeps older queued chunks ahead of this one; normally the queue is
            // already empty because onWsOpen flushed it.
            flushPendingAudio();
            if (wsClient != null) {
                wsClient.sendAudio(data);
            }

        } else {
            LogUtil.v(logTag, "PHASE_END 状态，不发送音频数据");
        }
    }

    /**
     * Not synchronized itself; it is only called from synchronized methods. It polls oldest first,
     * and a chunk polled while wsClient is null is discarded.
     */
    private void flushPendingAudio() {
        if (!pendingAudio.isEmpty()) {
            LogUtil.d(logTag, "缓存音频队列大小 size=" + pendingAudio.size());
            byte[] cacheData;
            while ((cacheData = pendingAudio.poll()) != null) {
                LogUtil.v(logTag, "送缓存队列数据 data=" + cacheData);
                if (wsClient != null) {
                    wsClient.sendAudio(cacheData);
                }
            }
        }
    }

    /**
     * During start or PCM data this sends the end protocol and marks the end. During the handshake
     * it only marks the end, leaving onWsOpen to send start, the queued audio and end. Before
     * connect or after the end it does nothing.
     */
    public synchronized void endAudio() {
        if (phaseStart.equals(phase) || phasePcmData.equals(phase)) {
            if (wsClient != null) {
                wsClient.sendEndProtocol();
            }
            setPhase(phaseEnd);

        } else if (phaseHandShake.equals(phase)) {
            setPhase(phaseEnd);
        }
    }

    /**
     * End is sent only if the session is mid-stream. The phase is then forced to end so that later
     * writeAudio calls are dropped. The listener is told of the close and detached before the
     * session report is uploaded.
     */
    public synchronized void release() {
        if (wsClient != null) {
            if (phaseStart.equals(phase) || phasePcmData.equals(phase)) {
                wsClient.sendEndProtocol();
                setPhase(phaseEnd);
            }
            wsClient.destroy();
            wsClient = null;
        }
        setPhase(phaseEnd);
        if (pendingAudio != null) {
            pendingAudio.clear();
        }
        pendingAudio = null;

        if (listener != null) {
            listener.onClosed();
            listener = null;
        }

        // Example: startTime 1000, handShakeTime 1250 and firstResultTime 1900 give 250 and 900.
        // If no handshake happened, handShakeTime is still 0, the result is negative, and
        // reportSession clamps it to 0.
        long handShakeDuration = handShakeTime - startTime;
        long fitstResultDuration = firstResultTime - startTime;
        // Each volatile error field is read once here so the report uses a single snapshot.
        int errorTypeCp = errorType;
        int errorCodeCp = errorCode;
        reportSession(handShakeDuration, fitstResultDuration, errorTypeCp, errorCodeCp);
    }

    /**
     * Static because the connect-start event carries no session data, only a type of "1".
     */
    private static void reportConnectStart() {
        //webSocket连接开始时长
        HashMap<String, String> wsConnectMap = new HashMap<>();
        wsConnectMap.put("type", "1");
        DataTracker.getInstance().upload("S33|10030", wsConnectMap);
    }

    private  void reportStarted() {
        HashMap<String, String> wsStartedMap = new HashMap<>();
        wsStartedMap.put("type", "1");
        wsStartedMap.put("sid", sid);
        DataTracker.getInstance().upload("S33|10015", wsStartedMap);
    }

    /**
     * Every value is sent as a string; negative durations are reported as 0, and businessName
     * comes from the app id.
     */
    private  void reportSession(long handShakeDuration, long fitstResultDuration, int errorTypeCp, int errorCodeCp) {
        HashMap<String, String> sessionMap = new HashMap<>();
        sessionMap.put("type", "1");
        sessionMap.put("businessName", VivoAsrSpeechCore.getAppId());
        sessionMap.put("sid", sid);
        sessionMap.put("handShakeDuration", String.valueOf(handShakeDuration < 0L ? 0L : handShakeDuration));
        sessionMap.put("fitstResultDuration", String.valueOf(fitstResultDuration < 0L ? 0L : fitstResultDuration));
        sessionMap.put("errorType", String.valueOf(errorTypeCp));
        sessionMap.put("errorCode", String.valueOf(errorCodeCp));
        DataTracker.getInstance().upload("S33|10031", sessionMap);
    }

    /**
     * A static variant that takes the client explicitly; the anonymous listener calls it with
     * AsrWebSocketClient.this after storing sid.
     */
    private static void reportStartedOf(AsrWebSocketClient client) {
        HashMap<String, String> wsStartedMap = new HashMap<>();
        wsStartedMap.put("type", "1");
        wsStartedMap.put("sid", client.sid);
        DataTracker.getInstance().upload("S33|10015", wsStartedMap);
    }
}

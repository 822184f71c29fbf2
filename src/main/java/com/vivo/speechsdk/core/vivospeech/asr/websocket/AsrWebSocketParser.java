/*
 * Runs one recognition session over a WebSocketCall. start opens the call, and its listener turns
 * server JSON text into WsResult or WsAsrResult objects. Those results, along with errors and
 * close events, go to the IWsListener. Callers then send the start protocol, audio bytes and the
 * end marker, and finally call destroy. The finished flag is set on a final result or a server
 * error. Once set, it suppresses error reports from later closing and failure callbacks, and it is
 * passed to WebSocketCall.destroy.
 */
package com.vivo.speechsdk.core.vivospeech.asr.websocket;

import android.text.TextUtils;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.vivospeech.net.IWebSocketListener;
import com.vivo.speechsdk.core.vivospeech.net.IWsListener;
import com.vivo.speechsdk.core.vivospeech.net.WebSocketCall;
import com.vivo.speechsdk.core.vivospeech.net.WebSocketConnection;
import com.vivo.speechsdk.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsResult;
import com.vivo.speechsdk.core.vivospeech.net.exception.VivoNetException;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别websocket协议处理
 */
public final class AsrWebSocketParser {

    private final static String TAG = "AsrWebSocketProtocolParserV2";
    /**
     * Set only from the message callback; read by onClosing, onFailure and destroy.
     */
    AtomicBoolean finished = new AtomicBoolean(false);

    private WebSocketCall webSocketCall;

    private final long timeout;
    private final String url;
    /**
     * Cleared by destroy, after which every notify method drops its event.
     */
    private IWsListener listener;
    /**
     * Counts sendAudio calls, including the end marker; it is used only for logging.
     */
    private int byteDataCount = 0;

    public AsrWebSocketParser(long timeout, String url, IWsListener listener) {
        this.timeout = timeout;
        this.url = url;
        this.listener = listener;
    }

    /**
     * 创建新WebSocket
     */
    public final synchronized void start() {
        LogUtil.d(TAG, "start new WebSocketCall");
        // Each call builds a new WebSocketCall and assigns it to webSocketCall. The anonymous
        // subclass at the end makes the call use AsrWebSocketConnection for its connections.
        webSocketCall = new WebSocketCall(timeout, url, new IWebSocketListener() {
            @Override
            public final void onOpen() {
                LogUtil.i(TAG, "onOpen");
                //主动上报监听
                notifyOpen();
            }

            @Override
            public final void onMessage(String text) {
                LogUtil.d(TAG, "ws onMessage: " + text);
                // The optX getters return empty strings, 0 or false for missing fields, so only
                // malformed JSON reaches the catch.
                try {
                    JSONObject msgJson = new JSONObject(text);
                    String action = msgJson.optString("action");
                    String type = msgJson.optString("type");
                    int code = msgJson.optInt("code");
                    String desc = msgJson.optString("desc");
                    String sid = msgJson.optString("sid");
                    String resequenceId = msgJson.optString("data");
                    boolean isFinish = msgJson.optBoolean("is_finish");
                    int vadCode = msgJson.optInt("vad_code");
                    // A "started" action is forwarded as a plain WsResult, with no data payload.
                    if ("started".equals(action)) {
                        WsResult result = new WsResult(action, code, type, desc, sid, isFinish, vadCode);
                        notifyMessage(result);
                    } else if ("result".equals(action)) {
                        JSONObject dataJson = null;
                        // For a "result" with no "data", dataJson stays null and nothing is
                        // forwarded.
                        if (TextUtils.isEmpty(resequenceId)) {
                            LogUtil.e(TAG, "onMessage json data null");
                        } else {
                            dataJson = new JSONObject(resequenceId);
                        }

                        // type comes from optString and is never null, so the switch cannot throw.
                        // Types other than "asr" are ignored.
                        switch (type) {
                            case "asr": {
                                if (dataJson != null) {
                                    String text_s = dataJson.optString("text");
                                    int result_id = dataJson.optInt("result_id");
                                    int reformation = dataJson.optInt("reformation");
                                    String business_info = dataJson.optString("business_info");
                                    boolean is_last = dataJson.optBoolean("is_last");   //是否是最后一句
                                    String py = dataJson.optString("pinyin");

                                    WsAsrResult.AsrData mAsrData = new WsAsrResult.AsrData(text_s, result_id,
                                            reformation, business_info, is_last, py);
                                    WsAsrResult result = new WsAsrResult(action, code, type, desc, sid, isFinish, vadCode, mAsrData);
                                    notifyMessage(result);
                                    // finished is set after the final result is delivered, so the
                                    // closing that follows is not reported as an error.
                                    if (is_last) {
                                        finished.set(true);
                                    }
                                }
                            }
                            break;
                        }
                    } else if ("error".equals(action) && code != 0) {
                        // finished is set before notifying, so the close or failure that follows a
                        // server error does not produce a second error.
                        finished.set(true);
                        notifyError(null, new ServerRemoteException(code, "服务器返回错误 code=" + code + "  desc=" + desc));
                        LogUtil.i(TAG, "server error msg = " + msgJson.toString());
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "onMessage", e);
                }
            }

            // Binary frames from the server are ignored.
            @Override
            public final void onMessage(byte[] bytes) {
            }

            @Override
            public final void onClosing(int code, String reason) {
                LogUtil.w(TAG, "onClosing  code =" + code + "reason =" + reason);
                // A close that starts before any final result or server error is reported as
                // network error 15103.
                if (!finished.get()) {
                    notifyError(new VivoNetException(15103, "webSocket OnClosing，webSocket code=" + code + " reason =" + reason), null);
                }
            }

            @Override
            public final void onClosed(int code, String reason) {
                LogUtil.i(TAG, "onClose code =" + code + " reason=" + reason);
                // Closure is always forwarded, whether or not the session finished.
                notifyClosed();
            }

            @Override
            public final void onFailure(Throwable t, int response_code, String response_message) {
                // A failure after the session finished is not reported. When t is null, the code
                // stays 15102.
                if (!finished.get()) {
                    int errorCode = 15102;
                    if (t != null) {
                        // Order matters because every exception class checked here is an
                        // IOException. Example: a SocketTimeoutException gets 15110 rather than
                        // 15109 because it is tested first.
                        if (t instanceof UnknownHostException) {
                            // UnknownHostException is split by its cause: a TimeoutException cause
                            // gives 15105, and any other cause gives 15106.
                            if (t.getCause() instanceof TimeoutException) {
                                errorCode = 15105;
                            } else {
                                errorCode = 15106;
                            }
                        } else if (t instanceof ProtocolException) {
                            errorCode = 15107;
                        } else if (t instanceof SSLException) {
                            errorCode = 15108;
                        } else if (t instanceof SocketTimeoutException) {
                            errorCode = 15110;
                        } else if (t instanceof IOException) {
                            errorCode = 15109;
                        }
                    }
                    StringBuilder errorMsgBuilder = new StringBuilder("websocket onFailed ");
                    if (t != null) {
                        errorMsgBuilder.append(" throwable ");
                        // The message falls back to toString when the throwable has no message.
                        errorMsgBuilder.append(TextUtils.isEmpty(t.getMessage()) ? t.toString() : t.getMessage());
                        LogUtil.e(TAG, Arrays.toString(t.getStackTrace()));
                    }
                    errorMsgBuilder.append(" respCode ").append(response_code).append(" responseMsg ").append(response_message);
                    notifyError(new VivoNetException(errorCode, errorMsgBuilder.toString()), null);
                }
            }
        }) {
            @Override
            protected final WebSocketConnection getConnection(String url) {
                return new AsrWebSocketConnection(url);
            }
        };

        //默认启动connection
        webSocketCall.start();
    }

    /**
     * send audio data
     */
    public final synchronized void sendAudio(byte[] buffer) {
        // Audio sent before start or after destroy is dropped silently.
        if (webSocketCall != null) {
            if (byteDataCount == 0) {
                LogUtil.i(TAG, "send first audio data");
            }
            byteDataCount++;
            webSocketCall.sendByteData(buffer);
        }
    }

    private synchronized void sendText(String msg) {
        if (webSocketCall != null) {
            webSocketCall.sendText(msg);
        }
    }

    /**
     * send start protocol
     */
    public final synchronized void sendStartProtocol(long time, String appId, int appVer, int sampleRate, String lang, boolean special, boolean vadEos, boolean ptt) {
        LogUtil.i(TAG, "sendStartProtocol");
        // AsrProtocolBuilder turns the session settings into the text frame that starts
        // recognition.
        String startProtocol = AsrProtocolBuilder.buildStartProtocol(time, appId, appVer, sampleRate, lang, special, vadEos, ptt);
        //send start protocol
        sendText(startProtocol);
    }

    public final synchronized void sendEndProtocol() {
        LogUtil.i(TAG, "sendEndProtocol");
        // End of input is signalled by the literal bytes "--end--" sent through sendAudio. It goes
        // out as a binary frame and is counted in byteDataCount.
        sendAudio("--end--".getBytes());
    }

    public final synchronized void destroy() {
        LogUtil.i(TAG, "destroy has byteData cnt =" + byteDataCount);
        // The listener is cleared first, so callbacks arriving during or after teardown are
        // dropped by the notify methods.
        listener = null;
        if (webSocketCall != null) {
            // Passes whether a final result or server error was seen, then drops the reference so
            // later sends become no-ops.
            webSocketCall.destroy(finished.get());
            webSocketCall = null;
        }
    }

    /**
     * All four notify methods hold the parser lock, which destroy also holds. Each listener check
     * and call therefore runs without destroy clearing the listener in between.
     */
    final synchronized void notifyError(VivoNetException error, ServerRemoteException serverRemoteException) {
        if (listener != null) {
            listener.onError(error, serverRemoteException);
        }
    }

    final synchronized void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    final synchronized void notifyOpen() {
        if (listener != null) {
            listener.onOpen();
        }
    }

    final synchronized void notifyMessage(AbsWsMsgResult msgResult) {
        if (listener != null) {
            listener.onMessage(msgResult);
        }
    }
}

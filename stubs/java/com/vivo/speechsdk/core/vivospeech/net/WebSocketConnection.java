// Stand-in for the vivo speech SDK's WebSocketConnection (that part of the SDK is not in the tree): one OkHttp web socket to the
// handshake URL, with its idle and healthy flags. Subclasses look at each text message.
package com.vivo.speechsdk.core.vivospeech.net;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public abstract class WebSocketConnection {

    protected final String mHandShakeUrl;

    protected final AtomicBoolean mIsIdle = new AtomicBoolean(false);

    protected final AtomicBoolean mIsHealthy = new AtomicBoolean(false);

    protected volatile long mIdleSince;

    private WebSocket webSocket;

    public WebSocketConnection(String handShakeUrl) {
        this.mHandShakeUrl = handShakeUrl;
    }

    protected abstract void handleMessageEvent(WebSocket webSocket, String data);

    public abstract boolean isAvailable(String url);

    protected void setConnIntoIdle(long time) {
        mIdleSince = time;
        mIsIdle.set(true);
    }

    synchronized void open(WebSocketListener listener) {
        webSocket = OkHttpWsUtils.getInstance().getOkHttpClient()
                .newWebSocket(new Request.Builder().url(mHandShakeUrl).build(), listener);
    }

    synchronized boolean send(String text) {
        return webSocket != null && webSocket.send(text);
    }

    synchronized boolean send(okio.ByteString bytes) {
        return webSocket != null && webSocket.send(bytes);
    }

    synchronized void close(boolean graceful) {
        if (webSocket != null) {
            if (graceful) {
                webSocket.close(1000, "finished");
            } else {
                webSocket.cancel();
            }
            webSocket = null;
        }
        mIsHealthy.set(false);
    }
}

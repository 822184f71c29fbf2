// Stand-in for the vivo speech SDK's WebSocketCall (that part of the SDK is not in the tree): opens the connection that getConnection
// gives, sends text and audio over it and hands its events to the listener.
package com.vivo.speechsdk.core.vivospeech.net;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public abstract class WebSocketCall {

    private final long timeout;

    private final String url;

    private final IWebSocketListener listener;

    private WebSocketConnection connection;

    public WebSocketCall(long timeout, String url, IWebSocketListener listener) {
        this.timeout = timeout;
        this.url = url;
        this.listener = listener;
    }

    protected abstract WebSocketConnection getConnection(String url);

    public synchronized void start() {
        final WebSocketConnection current = getConnection(url);
        connection = current;
        current.open(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                current.mIsHealthy.set(true);
                current.mIsIdle.set(false);
                listener.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                current.handleMessageEvent(webSocket, text);
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                listener.onClosing(code, reason);
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                current.mIsHealthy.set(false);
                listener.onClosed(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                current.mIsHealthy.set(false);
                listener.onFailure(t, response != null ? response.code() : 0,
                        response != null ? response.message() : null);
            }
        });
    }

    public synchronized void sendText(String text) {
        if (connection != null) {
            connection.send(text);
        }
    }

    public synchronized void sendByteData(byte[] data) {
        if (connection != null && data != null) {
            connection.send(ByteString.of(data));
        }
    }

    /**
     * A finished session is closed normally; otherwise the socket is cancelled.
     */
    public synchronized void destroy(boolean finished) {
        if (connection != null) {
            connection.close(finished);
            connection = null;
        }
    }
}

/*
 * A websocket connection for recognition that marks itself idle, with a timestamp, once the server
 * sends a final result or a non-zero error. A new URL may reuse it only while it is idle and
 * healthy, and only when the URL's scheme, authority and path match its handshake URL. The idle
 * and health flags come from WebSocketConnection.
 */
package com.vivo.speechsdk.core.vivospeech.asr.websocket;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.vivospeech.net.WebSocketConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public final class AsrWebSocketConnection extends WebSocketConnection {

    private static final String TAG = "AsrWebSocketConnection";

    public AsrWebSocketConnection(String handShakeUrl) {
        super(handShakeUrl);
    }

    @Override
    protected final synchronized void handleMessageEvent(WebSocket webSocket, String data) {

        // Empty text is ignored. Malformed JSON is swallowed, so the connection simply stays busy.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject msgJson = new JSONObject(data);
                String action = msgJson.optString("action");
                String resequenceId = msgJson.optString("data");
                int code = msgJson.optInt("code");

                // "data" holds a nested JSON string, and is_last inside it marks the final result
                // of a session.
                if ("result".equals(action) && !TextUtils.isEmpty(resequenceId)) {
                    JSONObject dataJson = new JSONObject(resequenceId);
                    boolean isLast = dataJson.optBoolean("is_last");
                    if (isLast) {
                        LogUtil.i(TAG, "AsrWebSocketConnection handleMessage is_last true");
                        setConnIntoIdle(System.currentTimeMillis());
                    }
                } else if ("error".equals(action) && code != 0) {
                    // An "error" action with code 0 is not treated as the end of the session.
                    setConnIntoIdle(System.currentTimeMillis());
                }
            } catch (JSONException e) {
                // malformed messages are ignored
            }
        }
    }

    @Override
    public final synchronized boolean isAvailable(String url) {
        boolean isEquUrl = false;

        try {
            // A null or empty URL can never reuse this connection.
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            String decodeNewUrl = URLDecoder.decode(url, "utf-8");
            Uri newAsrUrl = Uri.parse(decodeNewUrl);


            String decodeOldUrl = URLDecoder.decode(mHandShakeUrl, "utf-8");
            Uri oldAsrUrl = Uri.parse(decodeOldUrl);

            String newAsrBaseUrl = newAsrUrl.getScheme() + newAsrUrl.getAuthority() + newAsrUrl.getPath();

            String oldAsrBaseUrl = oldAsrUrl.getScheme() + oldAsrUrl.getAuthority() + oldAsrUrl.getPath();


            isEquUrl = newAsrBaseUrl.equals(oldAsrBaseUrl);
            LogUtil.d(TAG, "AsrWebSocketConnection newAsrBaseUrl =" + newAsrBaseUrl);
            LogUtil.d(TAG, "AsrWebSocketConnection oldAsrBaseUrl =" + oldAsrBaseUrl);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "isAvailable error e =" + e.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "isAvailable error e =" + e.toString());
        }
        // If decoding or parsing throws, isEquUrl stays false and the connection is reported
        // unavailable.
        return mIsIdle.get() && mIsHealthy.get() && isEquUrl;
    }
}

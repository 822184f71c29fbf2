// Stand-in for the vivo speech SDK's IWebSocketListener (that part of the SDK is not in the tree): raw web socket events.
package com.vivo.speechsdk.core.vivospeech.net;

public interface IWebSocketListener {
    void onOpen();

    void onMessage(String text);

    void onMessage(byte[] bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, int responseCode, String responseMessage);
}

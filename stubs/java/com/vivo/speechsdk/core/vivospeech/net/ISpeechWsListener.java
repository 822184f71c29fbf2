// Stand-in for the vivo speech SDK's ISpeechWsListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.vivospeech.net;

import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsNluResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsTtsResult;
import com.vivo.speechsdk.core.vivospeech.net.exception.VivoNetException;

public interface ISpeechWsListener {
    void onHandshakeSuccess(WsResult result);

    void onAsrResult(WsAsrResult result);

    void onNluResult(WsNluResult result);

    void onTtsResult(WsTtsResult result);

    void onClosed();

    void onError(VivoNetException exception, ServerRemoteException error);
}

// Stand-in for the vivo speech SDK's RecognitionListener (that part of the SDK is not in the tree): what AsrRecognizer reports.
package com.vivo.speechsdk.core.vivospeech.asr;

import com.vivo.speechsdk.core.internal.exception.ServerRemoteException;
import com.vivo.speechsdk.core.internal.exception.SpeechException;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsNluResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsResult;
import com.vivo.speechsdk.core.vivospeech.net.bean.WsTtsResult;

public interface RecognitionListener {
    void onRecognizeStart();

    void onRecording();

    void onAsrStart();

    void onWsShakeHandSuccess(WsResult result);

    void onAsrResult(WsAsrResult result);

    void onTtsResult(WsTtsResult result);

    void onNluResult(WsNluResult result);

    void onRecognizedError(SpeechException exception, ServerRemoteException serverRemoteException);

    void onRecognizeEnd();
}

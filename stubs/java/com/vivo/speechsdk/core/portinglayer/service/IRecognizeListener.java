// Stand-in for the vivo speech SDK's IRecognizeListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.portinglayer.service;

import android.os.Bundle;

import com.vivo.speechsdk.core.portinglayer.bean.AsrInfo;

public interface IRecognizeListener {
    void onAsrResult(AsrInfo asrInfo);

    void onSpeechStart();

    void onSpeechEnd();

    void onRecordStart();

    void onRecordEnd();

    void onEnd();

    void onEvent(int event, Bundle bundle);

    void onError(int code, String msg);

    void onVolumeChanged(int volume);

    void onAudioProcess(byte[] data, int length);
}

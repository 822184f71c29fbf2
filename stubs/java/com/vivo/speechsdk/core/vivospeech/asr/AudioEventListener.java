// Stand-in for the vivo speech SDK's AudioEventListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.vivospeech.asr;

public interface AudioEventListener {
    void onAudioDataProcess(byte[] buffer, int length);

    void onVolume(int volume);

    void onRecordStart();

    void onRecordStop();
}

// Stand-in for the vivo speech SDK's VadListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.vivospeech.asr.audio.vad;

public interface VadListener {
    void onVadStart();

    void onVadSilence();

    void onVadSpeech();

    void onVadStop();

    void onVadData(byte[] data);
}

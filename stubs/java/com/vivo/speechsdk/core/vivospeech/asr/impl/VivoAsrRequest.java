// Stand-in for the vivo speech SDK's VivoAsrRequest (that part of the SDK is not in the tree): the recognition parameters and, for fed
// audio, the audio provider.
package com.vivo.speechsdk.core.vivospeech.asr.impl;

import android.os.Bundle;

import com.vivo.speechsdk.core.internal.audio.data.DefaultAudioProvider;

public class VivoAsrRequest {

    private final Bundle bundle = new Bundle();

    private DefaultAudioProvider audioProvider;

    public void putBundle(Bundle params) {
        if (params != null) {
            bundle.putAll(params);
        }
    }

    public void setDefaultAudioProvider(DefaultAudioProvider audioProvider) {
        this.audioProvider = audioProvider;
    }
}

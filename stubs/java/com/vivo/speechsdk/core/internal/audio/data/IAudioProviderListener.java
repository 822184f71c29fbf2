// Stand-in for the vivo speech SDK's IAudioProviderListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.internal.audio.data;

import com.vivo.speechsdk.core.internal.audio.exception.AudioException;

public interface IAudioProviderListener {
    void onStart();

    void onStop();

    void onAudioDataProcess(byte[] buffer, int length);

    void onError(AudioException exception);
}

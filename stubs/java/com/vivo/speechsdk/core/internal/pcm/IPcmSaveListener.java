// Stand-in for the vivo speech SDK's IPcmSaveListener (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.internal.pcm;

public interface IPcmSaveListener {
    void onStart();

    void onBuffer(byte[] buffer, int length);

    void onEnd();
}

// Stand-in for the vivo speech SDK's VadCheck voice activity detector (not in the tree; its native library is not
// served here). There is no detector: init reports false (the SDK then fails with 20010 when VAD is
// on) and check fails with IllegalStateException.
package com.vivo.speechsdk.core.vivospeech.asr.audio.vad;

public final class VadCheck {

    private VadCheck() {
    }

    public static boolean init(String mode) {
        return false;
    }

    public static int check(short[] pcm) {
        throw new IllegalStateException("no VAD engine in this build");
    }

    public static int getVadInnerDelay() {
        return 0;
    }
}

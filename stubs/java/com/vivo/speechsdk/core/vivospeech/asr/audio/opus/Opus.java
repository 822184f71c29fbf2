// Stand-in for the vivo speech SDK's Opus codec (not in the tree; its native library is not served here). There
// is no Opus codec: init reports false, and encode and decode fail with IllegalStateException.
package com.vivo.speechsdk.core.vivospeech.asr.audio.opus;

public final class Opus {

    private Opus() {
    }

    public static boolean init() {
        return false;
    }

    public static byte[] encode(short[] pcm) {
        throw new IllegalStateException("no Opus encoder in this build");
    }

    public static byte[] decode(byte[] packet) {
        throw new IllegalStateException("no Opus decoder in this build");
    }
}

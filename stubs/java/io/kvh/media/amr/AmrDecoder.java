// Stand-in for the AMR-NB decoder JNI wrapper io.kvh.media.amr (its native library is not served
// here, nor is any AMR-NB decoder). There is no codec: each frame it is given, whose size its header
// byte's mode names, comes back as one frame of silence (160 samples at 8000 Hz), so a recording
// keeps its length; a frame shorter than its mode's size is refused.
package io.kvh.media.amr;

import java.io.IOException;
import java.util.Arrays;

public final class AmrDecoder {

    /** Frame size by mode (bits 3-6 of the header byte), header byte included; 0: no such mode. */
    private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 26, 31, 6, 6, 6, 6, 0, 0, 0, 1};

    private AmrDecoder() {
    }

    public static long init() {
        return 0L;
    }

    public static void decode(long state, byte[] in, short[] out) throws IOException {
        int size = in.length == 0 ? 0 : FRAME_SIZES[(in[0] >> 3) & 0x0F];
        if (size == 0 || in.length < size) {
            throw new IOException("not an AMR-NB frame");
        }
        Arrays.fill(out, 0, Math.min(out.length, 160), (short) 0);
    }

    public static void exit(long state) {
    }
}

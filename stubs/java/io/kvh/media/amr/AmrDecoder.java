// Stand-in for the AMR-NB decoder JNI wrapper io.kvh.media.amr (its native library is not served
// here). There is no codec: decode fails with an IOException instead of producing samples.
package io.kvh.media.amr;

import java.io.IOException;

public final class AmrDecoder {

    private AmrDecoder() {
    }

    public static long init() {
        return 0L;
    }

    public static void decode(long state, byte[] in, short[] out) throws IOException {
        throw new IOException("no AMR decoder in this build");
    }

    public static void exit(long state) {
    }
}

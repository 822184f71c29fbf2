// Stand-in for the vivo speech SDK's TTS module (that part of the SDK is not in the tree). The
// module has nothing to set up: init reports success (0); its engine, VivoSynthesiseEngine, never initialises.
package com.vivo.speechsdk.core.vivospeech.synthesise;

import android.content.Context;

public final class VivoTtsSpeechCore {

    private VivoTtsSpeechCore() {
    }

    public static int init(Context context, String imei, String model, String sysVer, String appVer,
            String product, String anVer, String pkg, String appId, String apiKey, String userId) {
        return 0;
    }
}

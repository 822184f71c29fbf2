// Stand-in for the vivo speech SDK's NLU module (that part of the SDK is not in the tree). The
// module has nothing to set up: init reports success (0); its engine, VivoNluEngine, never initialises.
package com.vivo.speechsdk.core.vivospeech.nlu;

import android.content.Context;

public final class VivoNluSpeechCore {

    private VivoNluSpeechCore() {
    }

    public static int init(Context context, String imei, String model, String sysVer, String appVer,
            String product, String anVer, String pkg, String appId, String apiKey, String userId) {
        return 0;
    }
}

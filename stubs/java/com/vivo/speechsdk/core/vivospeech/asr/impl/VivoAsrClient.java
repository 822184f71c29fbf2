// Stand-in for the vivo speech SDK's VivoAsrClient (that part of the SDK is not in the tree). There is no vivo speech service here, so a
// recognition gives no text: startRecognize reports onError then onEnd on the engine's UI thread.
// Stop and cancel have no session to end, and fed audio is dropped.
package com.vivo.speechsdk.core.vivospeech.asr.impl;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.portinglayer.service.IRecognizeListener;
import com.vivo.speechsdk.core.vivospeech.asr.VivoRecognizeEngine;

public class VivoAsrClient {

    private static final String TAG = "VivoAsrClient";

    private static final int ERROR_NO_SERVICE = 30501;

    private final VivoRecognizeEngine engine;

    private final VivoAsrRequest request;

    private final IRecognizeListener listener;

    public VivoAsrClient(VivoRecognizeEngine engine, VivoAsrRequest request, IRecognizeListener listener) {
        this.engine = engine;
        this.request = request;
        this.listener = listener;
    }

    public void startRecognize() {
        LogUtil.w(TAG, "startRecognize: no vivo speech service in this build");
        engine.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ERROR_NO_SERVICE, "no vivo speech service in this build");
                    listener.onEnd();
                }
            }
        });
    }

    public void stopRecognize() {
        LogUtil.d(TAG, "stopRecognize: no session");
    }

    public void cancelRecognize() {
        LogUtil.d(TAG, "cancelRecognize: no session");
    }

    public void feedAudioData(byte[] data, int length) {
        LogUtil.v(TAG, "feedAudioData: dropped " + length + " bytes, no session");
    }
}

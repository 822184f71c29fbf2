// Stand-in for the vivo speech SDK's VivoRecognizeException (that part of the SDK is not in the tree).
package com.vivo.speechsdk.core.vivospeech.asr.exception;

import com.vivo.speechsdk.core.internal.exception.SpeechException;

public class VivoRecognizeException extends SpeechException {

    public VivoRecognizeException(int code, String msg) {
        super(code, msg);
    }
}

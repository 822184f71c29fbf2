// Stand-in for the vivo speech SDK's AudioException (that part of the SDK is not in the tree): an audio input error.
package com.vivo.speechsdk.core.internal.audio.exception;

import com.vivo.speechsdk.core.internal.exception.SpeechException;

public class AudioException extends SpeechException {

    public AudioException(int code, String msg) {
        super(code, msg);
    }
}

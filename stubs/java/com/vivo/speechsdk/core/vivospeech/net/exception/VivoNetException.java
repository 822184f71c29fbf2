// Stand-in for the vivo speech SDK's VivoNetException (that part of the SDK is not in the tree): a network error with a code.
package com.vivo.speechsdk.core.vivospeech.net.exception;

public class VivoNetException extends Exception {

    private final int code;

    public VivoNetException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

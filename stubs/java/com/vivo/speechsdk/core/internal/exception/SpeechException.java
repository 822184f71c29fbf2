// Stand-in for the vivo speech SDK's SpeechException (that part of the SDK is not in the tree): an error code and message.
package com.vivo.speechsdk.core.internal.exception;

public class SpeechException extends RuntimeException {

    private final int code;

    private final String msg;

    public SpeechException(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

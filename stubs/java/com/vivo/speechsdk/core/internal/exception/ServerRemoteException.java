// Stand-in for the vivo speech SDK's ServerRemoteException (that part of the SDK is not in the tree): an error the speech server reported.
package com.vivo.speechsdk.core.internal.exception;

public class ServerRemoteException extends RuntimeException {

    private final int code;

    public ServerRemoteException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

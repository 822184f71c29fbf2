// Stand-in for the watch maker's shared network library (com.brirevan.httplib): the error a
// gateway reply with a code other than success turns into; serverCode() is that code.
package com.brirevan.httplib.okhttp;

public class WatchHttpResultException extends RuntimeException {

    private final String serverCode;

    public WatchHttpResultException(String serverCode) {
        super("server code " + serverCode);
        this.serverCode = serverCode;
    }

    public String serverCode() {
        return serverCode;
    }
}

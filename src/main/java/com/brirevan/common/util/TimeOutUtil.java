/*
 * Decides whether a failure is a network timeout or connection error, first by the exception's
 * type, then by keywords or exception class names in its message. The one-argument form passes the
 * throwable's own message into the two-argument form.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class TimeOutUtil {

    /**
     * cause may be null: instanceof is false for null, so only the message decides.
     */
    public static boolean isTimeOutException(Throwable cause,String message){
        if(isTimeOutExceptionInterval(cause)){
            return true;
        }
        if(isTimeOutError(message)){
            return true;
        }

        return false;
    }

    public static boolean isTimeOutException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        return isTimeOutException(throwable, throwable.getMessage());
    }

    /**
     * instanceof also matches subclasses, so any SocketException or SSLException counts, not only
     * timeouts.
     */
    private static boolean isTimeOutExceptionInterval(Throwable throwable) {
        if (throwable instanceof SSLException) {
            return true;
        } else if (throwable instanceof SocketException) {
            return true;
        }else if (throwable instanceof ConnectException) {
            return true;
        } else if (throwable instanceof SocketTimeoutException) {
            return true;
        } else if (throwable instanceof SSLHandshakeException) {
            return true;
        } else if (throwable instanceof ConnectTimeoutException) {
            return true;
        }
        return false;
    }

    public static boolean isTimeOutError(String message){
        if (TextUtils.isEmpty(message)){
            return false;
        }
        // Lower-casing makes the keyword test case-insensitive; "connect" alone matches wide text
        // such as "Connection reset" or "disconnected", and "Read timed out" matches "timed out".
        String messageInLowerCase = message.toLowerCase();

        if (messageInLowerCase.contains("timeout") ||
                messageInLowerCase.contains("connect") ||
                messageInLowerCase.contains("timed out") ||
                messageInLowerCase.contains("handshake")) {
            return true;
        }

        // These class-name checks are case-sensitive and run on the original message, e.g. text
        // carrying "java.net.SocketTimeoutException".
        if (message.contains(SocketTimeoutException.class.getSimpleName())) {
            return true;
        }
        if (message.contains(SSLHandshakeException.class.getSimpleName())) {
            return true;
        }else if (message.contains(ConnectException.class.getSimpleName())) {
            return true;
        }else if (message.contains(ConnectTimeoutException.class.getSimpleName())) {
            return true;
        }else if (message.contains(SSLException.class.getSimpleName())) {
            return true;
        }else if (message.contains(SocketException.class.getSimpleName())) {
            return true;
        }
       return false;
    }

}

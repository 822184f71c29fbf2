package com.brirevan.assistantapi.exception;

/**
 * A device module could not carry out a directive.
 */
public class HandleDirectiveException extends RuntimeException {

    public HandleDirectiveException(String message) {
        super(message);
    }
}

/*
 * Generic guards that return their argument unchanged or throw when it is null. ENABLED is a
 * compile-time constant set to true, so both checks are always active.
 */
package com.brirevan.speech.resource;

public class Check {

    private static final boolean ENABLED = true;

    public static <T> T checkNotNullArgument(T param) {
        if (ENABLED && param == null) {
            throw new IllegalArgumentException();
        }
        return param;
    }

    public static <T> T checkNotNullState(T state) {
        if (ENABLED && state == null) {
            throw new IllegalStateException();
        }
        return state;
    }

}

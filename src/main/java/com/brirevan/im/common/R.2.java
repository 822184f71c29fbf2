/*
 * Holds a fixed integer resource identifier for the app name string.
 */
package com.brirevan.im.common;

public final class R {

    private R(){}

    public static final class string {
        public static final int app_name = 806158401;

        private string() {
        }
    }
}

/*
 * Holds one int constant, app_name, inside a nested class; neither class can be instantiated.
 */
package com.brirevan.funlist;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int app_name = 806158401;
    }
}

/*
 * Holds constant integer identifiers for string resources. Private constructors keep both the
 * outer class and the nested string class from being instantiated.
 */
package com.brirevan.account;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name                         = 0x300D0041;
        public static final int string_unknown_name              = 0x300D03DC;
    }
}

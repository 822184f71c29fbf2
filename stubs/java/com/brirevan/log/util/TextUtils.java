// Stand-in for the watch maker's shared log library (com.brirevan.log.util.TextUtils): empty-text test.
package com.brirevan.log.util;

public class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}

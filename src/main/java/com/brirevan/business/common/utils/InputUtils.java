package com.brirevan.business.common.utils;

public class InputUtils {

    /**
     * The text cut to at most maxLength characters; null stays null.
     */
    public static String limitLength(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}

/*
 * Holds three static dial path and directory helpers, all declared void; two of them take a path
 * and a source string.
 */
package com.brirevan.themelib.common.dial;

/**
 * DialFileUtil
 */
public class DialFileUtil {

    public static void getDialPath(String dialPath, String dialSource) {

    }

    public static void getDialDir() {

    }

    public static void getDialDir(String dialPath, String dialSource) {

    }

}

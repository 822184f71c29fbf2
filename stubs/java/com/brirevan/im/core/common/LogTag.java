// Stand-in for the watch maker's IM core library (com.brirevan.im): builds the log tags of the IM
// modules.
package com.brirevan.im.core.common;

public class LogTag {

    private static final String PREFIX = "IM_";

    public static String tag(String name) {
        return PREFIX + name;
    }
}

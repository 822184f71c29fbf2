/*
 * Reads the watch dial number from a system property, with 0 as the fallback value.
 */
package com.brirevan.conversation.util;

import com.brirevan.ultraframework.os.SystemProperties;

public class DialUtil {
    public static int getDefaultDialNum() {
        return SystemProperties.getInt("ro.xtcwatch.color", 0);
    }
}

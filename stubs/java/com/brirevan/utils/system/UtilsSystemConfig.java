// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.UtilsSystemConfig): the library's
// debug switch.
package com.brirevan.utils.system;

public class UtilsSystemConfig {
    private static volatile boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }
}

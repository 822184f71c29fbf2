/*
 * Process-wide static delay values. getDelay returns 700 ms on its first call after start or after
 * resetFirstCall, then 400 ms. A separate current delay toggles between 50 and 600.
 */
package com.brirevan.business.common.utils;

public class LivePhotoDelayTimeUtil {

    private static int baseDelay = 400;

    private static int currentDelay = 50;

    private static boolean firstCall = true;

    // 首次调用额外延长300ms
    public static int getDelay(){
        if(firstCall){
            firstCall = false;
            return baseDelay + 300;
        }
        return baseDelay;
    }

    public static int getCurrentDelay(){
        return currentDelay;
    }

    public static void setLongDelay(){
        currentDelay = 600;
    }
    public static void setShortDelay(){
        currentDelay = 50;
    }
    public static void resetFirstCall(){
        firstCall = true;
    }
}

// Stand-in for the watch maker's shared utils library (com.brirevan.utils.date.SystemDateUtil): the current time
// in milliseconds.
package com.brirevan.utils.date;

public class SystemDateUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

/*
 * Holds time spans in milliseconds; Hour.EIGHT is 28,800,000.
 */
package com.brirevan.bean.constant;

import java.util.concurrent.TimeUnit;

public interface TimeConstants {

    interface Hour {
        long EIGHT = TimeUnit.HOURS.toMillis(8);
    }
}

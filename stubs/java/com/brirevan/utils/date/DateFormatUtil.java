// Stand-in for the watch maker's shared utils library (com.brirevan.utils.date.DateFormatUtil): formats a time.
package com.brirevan.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}

/*
 * Turns epoch-millisecond timestamps and durations in seconds into display strings. The localized
 * formatters apply a dash-separated pattern, split the result on dashes and append a unit string
 * from resources after each piece. If that throws, they fall back to a plain yyyy-MM-dd HH:mm
 * string. For English the pattern changes to a day, month-name form and the units become single
 * spaces. All patterns use the default locale.
 */
package com.brirevan.data.safety.illegal.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brirevan.common.util.LanguageUtils;
import com.brirevan.data.safety.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigTimeFormatUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String SHORT_DATE_TIME_PATTERN = "MM-dd HH:mm";

    public static int toMinutes(long seconds) {
        // Integer division truncates, so 119 seconds gives 1 minute.
        return (int) (seconds / 60);
    }

    public static String formatTimestamp(String timestampStr) {
        String h24Pattern = "yyyy-MM-dd HH:mm:ss";
        return format(timestampStr, h24Pattern);
    }


    public static String format(String timestampStr, String pattern) {
        SimpleDateFormat dataFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // The string must be a decimal millisecond count; any other text throws
        // NumberFormatException to the caller.
        long timestamp = new Long(timestampStr);
        Date resultDate = new Date(timestamp);
        return dataFormat.format(resultDate);
    }

    public static String formatLocalizedTime(Context context, long timestamp) {
        String formatStr = "yyyy-MM-dd-HH-mm";
        Resources resources = context.getResources();
        String years = resources.getString(R.string.text_year);
        String months = resources.getString(R.string.text_month);
        String days = resources.getString(R.string.text_day);
        String hours = resources.getString(R.string.text_hour);
        String minutes = resources.getString(R.string.text_minutes);
        // Each unit matches one dash-separated field of formatStr by position, so the year piece
        // gets the year unit, the month piece the month unit, and so on.
        String[] symbols = new String[]{years, months, days, hours, minutes};
        if (LanguageUtils.isEn(context)) {
            // Splitting this pattern's output gives day, month name, year, the literal at, and the
            // HH:mm time, each followed by a space, so the result ends with a trailing space.
            formatStr = "d-MMM-yyyy-'at'-HH:mm";
            symbols = new String[]{" ", " ", " ", " ", " "};
        }
        String result;
        try {
            result = joinWithUnits(symbols, format(String.valueOf(timestamp), formatStr));
        } catch (Exception e) {
            e.printStackTrace();
            result = format(String.valueOf(timestamp), DATE_TIME_PATTERN);
        }
        return result;
    }

    private static String joinWithUnits(String[] symbols, String source) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(source)) {
            return builder.toString();
        }
        String[] dateUnits = source.split("-");
        // Pieces beyond the end of symbols are dropped, so a symbols array shorter than the split
        // output truncates the text.
        for (int i = 0; i < dateUnits.length; i++) {
            if (i < symbols.length) {
                builder.append(dateUnits[i]).append(symbols[i]);
            }
        }
        return builder.toString();
    }

    /**
     * 格式化成 月/日/时/分
     * @param timestamp 时间戳
     */
    public static String formatMonthDayTime(Context context, long timestamp) {
        String formatStr = "MM-dd-HH-mm";
        Resources resources = context.getResources();
        String months = resources.getString(R.string.text_month);
        String days = resources.getString(R.string.text_day);
        String hours = resources.getString(R.string.text_hour);
        String minutes = resources.getString(R.string.text_minutes);
        String[] symbols = new String[]{months, days, hours, minutes};
        if (LanguageUtils.isEn(context)) {
            // Splits into four pieces (day, month name, at, time), which match the four space
            // units.
            formatStr = "d-MMM-'at'-HH:mm";
            symbols = new String[]{" ", " ", " ", " "};
        }

        String result;
        try {
            result = joinWithUnits(symbols, format(String.valueOf(timestamp), formatStr));
        } catch (Exception e) {
            e.printStackTrace();
            result = format(String.valueOf(timestamp), DATE_TIME_PATTERN);
        }
        return result;
    }

    public static long minutesToMillis(long minutes) {
        // 5 minutes gives 300000 ms; the multiplication is done in long, so it does not wrap at
        // int range.
        return minutes * 60 * 1000;
    }

    public static String formatHoursOrDays(Context context, long seconds) {
        String day = context.getResources().getString(R.string.text_day);

        // Despite its name, this variable holds whole hours: seconds become minutes, then are
        // divided by 60. 172800 seconds gives 48, a multiple of 24, so the result is 2 followed by
        // the day unit; 7200 seconds gives 2 followed by the hour unit; 0 seconds gives 0 days.
        int minutes = toMinutes(seconds) / 60;
        if (minutes % 24 == 0) {
            //天
            return minutes / 24 + day;
        } else {
            //小时
            return minutes + context.getResources().getString(R.string.text_hour_2);
        }
    }
}

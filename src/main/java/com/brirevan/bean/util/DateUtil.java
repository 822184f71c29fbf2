/*
 * Formats message timestamps into display strings relative to the current day and offers day
 * arithmetic helpers. getShowTime picks a branch by comparing the time against today's midnight,
 * yesterday's midnight and this week's Monday midnight. It then joins a day label with a clock
 * time from getFormatTime. The day boundaries come from SystemDateUtil.getCurrentTime, while
 * getFormatTime's day offset uses System.currentTimeMillis. Static SimpleDateFormat instances
 * serve the fixed patterns, and the patterns that depend on a context are read from string
 * resources on each call.
 */
package com.brirevan.bean.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.brirevan.bean.R;
import com.brirevan.utils.date.SystemDateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 时间处理类
 *
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * 12小时时间格式
     */
    private static SimpleDateFormat twelveHourFormat =
            new SimpleDateFormat("hh:mm", Locale.getDefault());

    /**
     * 24小时时间格式
     */
    private static SimpleDateFormat twentyFourHourFormat =
            new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * 一天的毫秒数
     */
    private static final long DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * 获取24小时格式的时间
     */
    private static SimpleDateFormat getTwentyFourDateFormat(Context context) {
        // The pattern comes from a string resource, so a new formatter is built on each call and
        // follows the context's current resources.
        return new SimpleDateFormat(context.getResources()
                .getString(R.string.string_twenty_four_date_format), Locale.getDefault());
    }

    /**
     * 获取12小时计算格式的时间
     */
    private static SimpleDateFormat getMdDateFormat(Context context) {
        return new SimpleDateFormat(context.getResources()
                .getString(R.string.string_md_date_format), Locale.getDefault());
    }

    /**
     * A time of 0 means there is no timestamp and yields an empty string.
     */
    public static String getShowTime(Context context, long time) {
        if (time == 0) {
            return "";
        }
        // The boundaries are recomputed on every call, so the chosen bucket follows the current
        // day at call time.
        long todayZeroTime = getTodayZeroTime();
        long yesterTime = getYesterdayZeroTime();
        long monDayTime = getThisWeekMondayZeroTime();

        boolean is24Hours = DateFormat.is24HourFormat(context);

        // Strict greater-than tests run from the newest bucket to the oldest. A time exactly at
        // today's midnight fails the first test and passes the second, so it is shown as
        // yesterday.
        if (time > todayZeroTime) {/*是今天*/
            return getFormatTime(context,is24Hours, time);
        } else if (time > yesterTime) {/*是昨天*/
            return context.getResources().getString(R.string.string_yesterday) + " "
                    + getFormatTime(context,is24Hours, time);
        } else if (time > monDayTime) {/*本周*/
            // Times after this week's Monday midnight but not after yesterday's midnight get a
            // weekday name plus a clock time.
            return getWeekName(context, new Date(time)) + " "
                    + getFormatTime(context, is24Hours, time);
        }

        // For times older than this week, 24-hour mode uses the resource date pattern alone, while
        // 12-hour mode appends a clock time with a period word.
        if (is24Hours) {/*不是本周*/
            return getTwentyFourDateFormat(context).format(new Date(time));
        } else {
            return getMdDateFormat(context).format(new Date(time)) + " " + getFormatTime(context,false, time);
        }
    }



    /**
     * 获取显示时间，今天只显示时间，其他日期带上月日
     */
    public static String getShowTime2(Context context, long time) {
        if (time == 0) {
            return "";
        }
        long todayZeroTime = getTodayZeroTime();
        boolean is24Hours = DateFormat.is24HourFormat(context);
        if (time > todayZeroTime) { // 是今天
            return getFormatTime(context, is24Hours, time);
        }

        if (is24Hours) {// 不是今天
            // In 24-hour mode, earlier days use the fixed MM/dd HH:mm pattern instead of a
            // resource pattern.
            return twentyFourDateFormat1.format(new Date(time));
        } else {
            return getMdDateFormat(context).format(new Date(time))
                    + " "
                    + getFormatTime(context, false, time);
        }
    }

    /**
     * 显示在红包详情页气泡底部
     */
    public static String getRedEnvelopeDetailShowTime(Context context, long time) {
        if (time == 0) {
            return "";
        }
        // Unlike getShowTime2, days before today always use the MM/dd HH:mm pattern, even on a
        // 12-hour clock.
        long todayZeroTime = getTodayZeroTime();
        boolean is24Hours = DateFormat.is24HourFormat(context);
        if (time > todayZeroTime) { // 是今天
            return getFormatTime(context, is24Hours, time);
        }
        // 不是今天
        return twentyFourDateFormat1.format(new Date(time));
    }

    /**
     * Maps the weekday of date to its label from resources. Calendar DAY_OF_WEEK is always one of
     * the seven cases, so the empty default is not reached for a real date.
     */
    private static String getWeekName(Context context, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String week = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                week = context.getResources().getString(R.string.string_monday_zhou);
                break;
            case Calendar.TUESDAY:
                week = context.getResources().getString(R.string.string_tuesday_zhou);
                break;
            case Calendar.WEDNESDAY:
                week = context.getResources().getString(R.string.string_wednesday_zhou);
                break;
            case Calendar.THURSDAY:
                week = context.getResources().getString(R.string.string_thursday_zhou);
                break;
            case Calendar.FRIDAY:
                week = context.getResources().getString(R.string.string_friday_zhou);
                break;
            case Calendar.SATURDAY:
                week = context.getResources().getString(R.string.string_saturday_zhou);
                break;
            case Calendar.SUNDAY:
                week = context.getResources().getString(R.string.string_sunday_zhou);
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * Shifts time forward by its day distance to now, so a past moment lands on today and can
     * reuse today's period bounds. For example, yesterday 14:30 plus one day becomes today 14:30
     * and is labelled afternoon.
     */
    private static String getFormatTime(Context context, boolean is24Hours, long time) {
        if(time == 0){
            return "";
        }
        return getFormatTime(context,is24Hours, time, getTimeDistance(time, System.currentTimeMillis()));
    }


    /**
     * 去获取两个时间戳之间的绝对天数
     *
     * @return 返回两个时间戳之间的天数
     */
    public static int getTimeDistance(long oldTime, long currentTime){
        Calendar mOldTime = Calendar.getInstance();
        mOldTime.setTimeInMillis(oldTime);
        Calendar mCurrentTime = Calendar.getInstance();
        mCurrentTime.setTimeInMillis(currentTime);

        long mOldTimeLong = mOldTime.getTime().getTime();
        long mCurrentTimeLong = mCurrentTime.getTime().getTime();
        int mDayDifferenceLong = (int) ((mCurrentTimeLong - mOldTimeLong) / (1000 * 3600 * 24));

        mCurrentTime.add(Calendar.DAY_OF_MONTH, - mDayDifferenceLong);
        mCurrentTime.add(Calendar.DAY_OF_MONTH, - 1);//处理日期在天数相同时

        //判断日期相同不足24小时处理
        if(mOldTime.get(Calendar.DAY_OF_MONTH) == mCurrentTime.get(Calendar.DAY_OF_MONTH)){
            mDayDifferenceLong += 1;
            return mDayDifferenceLong;
        }
        return mDayDifferenceLong;
    }



    /*
     * 根据时间长整型与偏移天数，按凌晨、早晨、中午、下午、晚上等时段进行格式化
     */
    private static String getFormatTime(Context context, boolean is24Hours, long time, int amplitude) {
        String fromt = "";
        if(time == 0){
            return "";
        }
        long morningStart = getTodayZeroTime();
        long deepNightEnd = getTodayHourTime(5, 0, 0);
        long morningEnd = getTodayHourTime(8, 0, 0);
        long noonEnd = getTodayHourTime(12, 0, 0);
        long afternoonEnd = getTodayHourTime(18, 0, 0);
        long nightEnd = getTodayHourTime(23, 59, 59);

        // DAY_MILLIS is a long, so the product is computed in long and large offsets do not wrap
        // as an int would.
        time += amplitude * DAY_MILLIS;
        if (time < morningStart || time > nightEnd) {
            return fromt;
        }

        if (is24Hours) {
            fromt = twentyFourHourFormat.format(new Date(time));
        } else {
            fromt = twelveHourFormat.format(new Date(time));
        }

        // The buckets use inclusive upper bounds: up to 05:00 is wee hours, up to 08:00 is
        // morning, up to 12:00 is noon, up to 18:00 is afternoon, and anything later is night. For
        // example, exactly 12:00 is labelled noon. The period word is prepended only on a 12-hour
        // clock, since hh:mm alone does not tell morning from evening.
        if (time <= deepNightEnd) {// 凌晨
            fromt = is24Hours ? fromt : context.getResources().getString(
                    R.string.string_wee_hours) + " " + fromt;

        } else if (time <= morningEnd) {// 清晨
            fromt = is24Hours ? fromt : context.getResources().getString(
                    R.string.string_morning) + " " + fromt;

        } else if (time <= noonEnd) {// 中午
            fromt = is24Hours ? fromt : context.getResources().getString(R.string.string_noon)
                    + " " + fromt;

        } else if (time <= afternoonEnd) {// 下午
            fromt = is24Hours ? fromt : context.getResources().getString(
                    R.string.string_afternoon) + " " + fromt;

        } else {// 晚上
            fromt = is24Hours ? fromt : context.getResources()
                    .getString(R.string.string_night) + " " + fromt;
        }

        return fromt;
    }


    /**
     * Uses the same shift and today-window check as getFormatTime, but returns the bare clock time
     * without a period word.
     */
    private static String getFormatTimeWithoutDay(boolean is24Hours, long time, int amplitude) {
        String formatTime = "";
        if(time == 0){
            return "";
        }
        long morningStart = getTodayZeroTime();
        long nightEnd = getTodayHourTime(23, 59, 59);

        time += amplitude * DAY_MILLIS;
        if (time < morningStart || time > nightEnd) {
            return formatTime;
        }

        if (is24Hours) {
            formatTime = twentyFourHourFormat.format(new Date(time));
        } else {
            formatTime = twelveHourFormat.format(new Date(time));
        }

        return formatTime;
    }

    /*
     * 获取今天指定时刻（h,m,s）的时间长整型
     */
    private static long getTodayHourTime(int hour, int minute, int second) {
        // Based on SystemDateUtil's current time. Seconds are set as given and milliseconds are
        // cleared, so a call with 23, 59, 59 gives 23:59:59.000 today.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(SystemDateUtil.getCurrentTime()));
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, second);
        return today.getTime().getTime();
    }

    /*
     * 得到今天零点的时间长整型
     */
    public static long getTodayZeroTime() {
        // Midnight of the current day in the default time zone, taken from SystemDateUtil's clock.
        Calendar todayStartTime = Calendar.getInstance();
        todayStartTime.setTime(new Date(SystemDateUtil.getCurrentTime()));
        todayStartTime.set(Calendar.HOUR_OF_DAY, 0);
        todayStartTime.set(Calendar.MINUTE, 0);
        todayStartTime.set(Calendar.MILLISECOND, 0);
        todayStartTime.set(Calendar.SECOND, 0);
        return todayStartTime.getTime().getTime();
    }

    /*
     * 得到昨天零点的时间戳
     */
    private static long getYesterdayZeroTime() {
        return getTodayZeroTime() - DAY_MILLIS;
    }

    /*
     * 得到明天零点的时间戳
     */
    public static long getTomorrowZeroTime() {
        return getTodayZeroTime() + DAY_MILLIS;
    }

    /**
     * 获取前n天零点时间戳
     */
    public static long getNZeroTime(int day){
        // day 0 gives today's midnight, and day 2 gives the midnight two days back. Because d is a
        // long, day * d is computed in long.
        long d = 24 * 3600 * 1000;
        return getTodayZeroTime() - (day * d);
    }

    /*
     * 获取本周一零点的时间长整型
     */
    private static long getThisWeekMondayZeroTime() {
        // Moves to Monday of the current Calendar week, which depends on the default locale's
        // first day of the week, then clears the time fields to midnight.
        Calendar mondayStart = Calendar.getInstance();
        mondayStart.setTime(new Date(SystemDateUtil.getCurrentTime()));
        mondayStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mondayStart.set(Calendar.HOUR_OF_DAY, 0);
        mondayStart.set(Calendar.MINUTE, 0);
        mondayStart.set(Calendar.MILLISECOND, 0);
        mondayStart.set(Calendar.SECOND, 0);
        return mondayStart.getTime().getTime();
    }


    /**
     * 计算两个时间差，返回的是多少分钟
     */
    public static Integer getDateDifferenceToMin(Date date1, Date date2) {
        // 换算成分钟
        return (int) ((date1.getTime() - date2.getTime()) / (60 * 1000));
    }

    /**
     * 计算两个时间差，返回的是多少分钟
     */
    public static Integer getDateDifferenceToMin(long long1, long long2) {
        // 毫秒差
        long dd = long1 - long2;

        // Integer division truncates toward zero: 119999 ms gives 1 minute, and -90000 ms gives
        // -1.
        long mi = (dd) / (1000 * 60);
        return (int) mi;
    }

    /**
     * 获取1970这一年
     */
    public static long get1970Time() {
        // Calendar.getInstance uses the default time zone, so the result is local midnight on 1
        // January 1970. It equals 0 only in a UTC zone; in UTC+8 it is -28800000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    public static SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat simpleTwentyFourHourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Fixed month/day 24-hour pattern, used for days before today by getShowTime2 and
     * getRedEnvelopeDetailShowTime.
     */
    private static SimpleDateFormat twentyFourDateFormat1 =  new SimpleDateFormat("MM/dd HH:mm",
            Locale.getDefault());
    /**
     * 获取当前系统日期
     */
    public static String getTodayDate() {
        // Uses the device clock through new Date rather than SystemDateUtil.
        return simpleFormat.format(new Date());
    }

    /**
     * 获取24小时的时间
     */
    public static String getDateTwentyFourHour(long time){
        Date date = new Date(time);
        return simpleTwentyFourHourFormat.format(date);
    }

    /**
     * 判断传入时间是否在当天
     * @param timeMillis 传入时间
     * @param comTimeMillis 比较时间
     */
    public static  boolean isSameDay(long timeMillis,long comTimeMillis){
        // A comparison time of zero counts as no time and never matches. Same day means equal era,
        // year and day of year in the default time zone, so 23:59 and 00:01 the next day are
        // different days.
        if (comTimeMillis == 0) {
            return false;
        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar comCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(timeMillis);
        comCalendar.setTimeInMillis(comTimeMillis);
        return nowCalendar.get(Calendar.ERA) == comCalendar.get(Calendar.ERA)
                && nowCalendar.get(Calendar.YEAR) == comCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.DAY_OF_YEAR) == comCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 将毫秒数向上取整转换为秒数
     */
    public static int msTos(long ms){
        // Rounds up to whole seconds: 1001 ms gives 2 s, 1000 ms gives 1 s, and 0 gives 0.
        long remainder = ms % 1000;
        int time = (int) ms / 1000;
        if(remainder != 0){
            time = time + 1;
        }
        return time;
    }

}

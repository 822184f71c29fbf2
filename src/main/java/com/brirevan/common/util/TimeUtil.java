/*
 * Turns "hh:mm:ss" clock strings into epoch milliseconds on today's date in the default time zone,
 * tests whether now lies in such a window, and schedules wakeup alarms. The window check runs
 * isEffectTime → getEffectTimeDuration → getTimeInMillis(String) → parseTime → getTimeInMillis(h,
 * m, s, dd), and -1 marks every "not in window" outcome. setExactAlarmElapsed and getInitIntent
 * together let a caller schedule a broadcast of ALARM_UPDATE.
 */
package com.brirevan.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.util.Calendar;

/**
 * 时间相关工具类
 *
 */
public class TimeUtil {

    private static final String TAG = "TimeUtil";

    /**
     * 更新闹钟的action
     */
    public static final String ALARM_UPDATE = "com.brirevan.weichat.birthday_alarm_update";



    /**
     * 判断startStr和endStr两个字符串表示的时间是否在当前系统时间的范围内。
     * @param startStr 开始时间，格式为 hh:mm:ss。例如 "15:43:00"
     * @param endStr 结束时间，格式为 hh:mm:ss。例如 "15:59:59"
     * @return true如果当前时间处于 startStr和endStr之间，否则false。
     */
    public static boolean isEffectTime(String startStr, String endStr) {
        return getEffectTimeDuration(startStr, endStr) != -1;
    }

    /**
     * 获取有效时间以及时长
     */
    public static long getEffectTimeDuration(String startStr, String endStr) {
        // -1 covers empty input, unparsable input and a time outside the window alike.
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
            return -1;
        }
        long duration;
        long currentTime = System.currentTimeMillis();
        Long startTime = getTimeInMillis(startStr);
        Long endTime = getTimeInMillis(endStr);
        if (startTime == null || endTime == null) {
            return -1;
        }
        // Both ends are inclusive and on the same day, so a window crossing midnight, such as
        // "22:00" to "06:00", has start after end and never matches.
        boolean result = currentTime >= startTime && currentTime <= endTime;
        LogUtil.d(TAG, "startStr：" + startStr + "，endStr：" + endStr + "，currentTime：" + currentTime + "，startTime：" + startTime + "，endTime：" + endTime);
        if (!result){
            return -1;
        }else{
            // Example: now 15:50:00 with end "15:59:59" gives 599000 ms; exactly at the end gives
            // 0, which still counts as inside.
            duration = endTime - currentTime;
            if(duration < -1){
                duration = -1;
            }
            LogUtil.i(TAG, "duration: " + duration);
        }
        return duration;
    }

    /**
     * 将"hh:mm:ss"表示的时间转化为毫秒
     * @param timeStr 格式为 "hh:mm:ss" 的时间字符串。例如"15:43:00"
     * @return 返回上面参数表示的时间和1970年1月1日 00:00:00之间的毫秒数
     * 如果 timeStr为null或格式错误，返回null
     */
    public static Long getTimeInMillis(String timeStr) {
        // Non-numeric fields make parseTime return null.
        int[] time = parseTime(timeStr);
        if (time == null) {
            return null;
        }
        // Day offset 0 keeps the date as today.
        return getTimeInMillis(time[0], time[1], time[2], 0);
    }

    /**
     * 获取某个时间相对于1970年1月1日时间的毫秒数，基于当前的年月日
     * @param h 小时 24小时计时
     * @param m 分钟
     * @param s 秒
     * @param dd 偏移天数
     * @return 某个时间相对于1970年1月1日时间的毫秒数
     */
    private static long getTimeInMillis(int h, int m, int s, int dd) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Calendar from getInstance is lenient, so out-of-range fields roll over, e.g. hour 25
        // becomes 01:00 on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, s);
        calendar.set(Calendar.MILLISECOND, 0);
        if (dd != 0) {
            calendar.add(Calendar.DAY_OF_YEAR, dd);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 解析形如"hh:mm:ss"的字符串
     * @param timeStr 格式为 "hh:mm:ss" 的时间字符串。例如"15:43:00"
     * @return 如果 timeStr为null或格式错误，返回null。
     * 否则返回长度为3的int数组，array[0]表示"hh"，array[1]表示"mm"，array[2]表示"ss"
     */
    private static int[] parseTime(String timeStr) {
        if (timeStr == null) {
            return null;
        }
        String[] split = timeStr.split(":");
        // "hh:mm" is accepted with seconds defaulting to 0, "15" is rejected, and fields after the
        // third are ignored.
        if (split.length < 2) {
            LogUtil.e(TAG, "时间格式不合法：" + timeStr);
            return null;
        }
        try {
            // A non-numeric field throws NumberFormatException, which is logged and turned into
            // null.
            int h = Integer.valueOf(split[0]);
            int m = Integer.valueOf(split[1]);
            int s = split.length > 2 ? Integer.valueOf(split[2]) : 0;
            return new int[] { h, m, s };
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "时间格式不合法：" + timeStr);
            return null;
        }
    }

    /**
     * 设置基于开机时长的精确闹钟
     *
     * @param context
     * @param pendingIntent
     * @param triggerTime
     */
    public static void setExactAlarmElapsed(Context context, PendingIntent pendingIntent, long triggerTime) {
        LogUtil.i(TAG, "setExactAlarmElapsed" + " triggerTime:" + triggerTime);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "manager == null");
            return;
        }
        // From API 19 on the exact variant is used. Otherwise the plain set is used.
        if (Build.VERSION.SDK_INT >= 19) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
        }
    }

    public static PendingIntent getInitIntent(Context context) {
        Intent intent = new Intent(ALARM_UPDATE);
        // Fixed request code 0 with the same action gives the same PendingIntent on each call, and
        // FLAG_UPDATE_CURRENT refreshes its extras, so rescheduling replaces the alarm instead of
        // adding one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

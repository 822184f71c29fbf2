/*
 * Birthday helpers that map a timestamp to a constellation number and format a month-day string
 * from a resource pattern. They also save a title for the current birthday state and then
 * broadcast that it changed.
 */
package com.brirevan.basics.conversation.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BirthdayUtil {
    private static final String TAG = "BirthdayUtil";

    /**
     * 星座截止日期
     */
    private static final int[] CONSTELLATION_END_DAYS =
            {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 星座所在月份
     */
    private static final int[] CONSTELLATION_MONTHS =
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /**
     * Action of the broadcast that saveBirthdayInfo sends after storing prev_title.
     */
    public static String UPDATE_BIRTH_ACTION = "com.brirevan.weichat.ACTION_UPDATE_BIRTH_PREV_TITLE_INFO";

    /**
     * 根据时间毫秒数算星座编号
     */
    public static int getConstellation(long time) {
        // A non-positive time returns -1. Otherwise the zero-based Calendar month indexes both
        // tables. Days before that month's end day give the month's own number (1 to 12), and
        // later days give the next month's number, wrapping December to 1. Example: 25 March is
        // month 2 with end day 21, so the result is CONSTELLATION_MONTHS[3] = 4. For 25 December
        // the index is (11 + 1) % 12 = 0, giving 1. The end day itself counts toward the next
        // month.
        if (time <= 0)
            return -1;

        // Calendar.getInstance uses the default time zone, so the same millis can fall on a
        // different day in another zone.
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(time);

        int month = birthday.get(Calendar.MONTH);
        int dayOfMonth = birthday.get(Calendar.DAY_OF_MONTH);
        int constellation;

        if (dayOfMonth < CONSTELLATION_END_DAYS[month]) {
            constellation = CONSTELLATION_MONTHS[month];
        } else {
            constellation = CONSTELLATION_MONTHS[(month + 1) % 12];
        }

        LogUtil.d(TAG, "getConstellation: month = " + month + ", day = " + dayOfMonth +
                ",constellation = " + constellation);
        return constellation;
    }

    /**
     * 格式化成月日
     */
    public static String formatBirthday(Context ctx, long time) {
        // SimpleDateFormat.format takes the long as a Number of epoch millis, and a new formatter
        // is built on each call.
        return new SimpleDateFormat(ctx.getResources().getString(R.string.string_md_date_format),
                Locale.getDefault()).format(time);
    }

    // 更新prev_title信息
    public static void saveBirthdayInfo(Context context, BirthdayInfoBean bean) {
        // The title is chosen in priority order: own birthday today, then own birthday activity,
        // then a non-empty friend list, else the no-birthday text.
        boolean todayBirthday = bean.isTodayBirthday();
        boolean birthdayActivityFlag = bean.isActivityFlag();
        boolean haveFriendBirthday = (!CollectionUtil.isEmpty(bean.getFriendList()));
        String prevTitle = "";
        if (todayBirthday) {
            prevTitle = context.getString(R.string.self_birthday_today);
        } else if (birthdayActivityFlag) {
            prevTitle = context.getString(R.string.self_birthday_coming);
        } else if (haveFriendBirthday) {
            prevTitle = context.getString(R.string.friend_birthday);
        } else {
            prevTitle = context.getString(R.string.not_birthday);
        }

        LogUtil.d(TAG, "今天是自己生日： " + todayBirthday + "，自己是否过生日活动中!!!  :"
            + birthdayActivityFlag + "， 是否有好友生日： " + haveFriendBirthday + "。 save prevTitle ："
            + prevTitle);

        // The title is stored before the broadcast, so receivers that read prev_title get the new
        // value.
        SharedManager.getInstance(context).saveString("prev_title", prevTitle);
        Intent intent = new Intent();
        intent.setAction(UPDATE_BIRTH_ACTION);
        context.sendBroadcast(intent);
    }
}

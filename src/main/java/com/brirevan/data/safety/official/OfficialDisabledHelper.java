/*
 * Decides whether official-account disabling applies and builds the text for the dialog that
 * reports it. checkDisabledForConversation first filters by conversation type. queryDisabledAsync
 * then reads a module switch and, through queryDisabledState, asks a content provider for the
 * disabled flag and its time periods, at most once every ten minutes as isRecentlyChecked allows.
 * Results live in static fields shared by every caller, so showOfficialDialog shows only periods
 * cached by an earlier query, and the text is empty if none were cached.
 */
package com.brirevan.data.safety.official;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.safety.R;
import com.brirevan.data.safety.bean.Period;
import com.brirevan.data.safety.widget.OfficialDisabledDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * @description 官方账号禁用逻辑
 */

public class OfficialDisabledHelper {
    private static final String TAG = "OfficialDisabledHelper";
    private static final String METHOD_IS_SECOND_DISABLED = "isSecondDisabled";
    private static final String KEY_IS_SECOND_DISABLED = "IS_SECOND_DISABLED";
    private static final String KEY_TIME = "time";

    /**
     * These two defaults serve as the periods whenever the provider returned a period count other
     * than two.
     */
    private static final String DEFAULT_PERIOD_START = "08:00~12:00";//默认的禁用时间
    private static final String DEFAULT_PERIOD_END = "14:00~18:00";
    /**
     * Null until the provider reports disabled with a non-empty time string; after that it keeps
     * its last parsed value, even when later queries report not disabled.
     */
    private static ArrayList<Period> periods;//禁用的时间段

    /**
     * Starting at 0 makes the first isRecentlyChecked call see a huge gap, so it queries the
     * provider.
     */
    private static long lastCheckTime = 0;//最后一次检测的时间
    private static final int CHECK_INTERVAL_MS = 10 * 60 * 1000;//十分钟

    private static final Uri DISABLED_URI = Uri.parse("content://com.brirevan.i3launcher.official.disabled");

    private static Boolean secondDisabled = false;//是否禁用
    private static Boolean supportOfficialDisable = false;//是否支持此功能

    /**
     * Returns the cached flag if a check ran within the last ten minutes; otherwise calls the
     * provider with this package name. A null bundle or any exception leaves secondDisabled at its
     * previous value, and isRecentlyChecked has already moved lastCheckTime, so a failed query is
     * not retried for ten minutes.
     */
    private static Boolean queryDisabledState(Context context) {

        if (!isRecentlyChecked()) {
            ContentResolver resolver = context.getContentResolver();

            try {
                Bundle bundle = resolver.call(DISABLED_URI, METHOD_IS_SECOND_DISABLED, context.getPackageName(), null);
                if (bundle != null) {
                    secondDisabled = bundle.getBoolean(KEY_IS_SECOND_DISABLED, false);
                    if (secondDisabled) {
                        String times = bundle.getString(KEY_TIME, "");
                        LogUtil.i(TAG, "times:" + times);
                        if (!TextUtils.isEmpty(times)) {
                            // Parses the JSON array into Period objects; an empty time string
                            // leaves the previous periods in place.
                            periods = JSONUtil.toCollection(times, ArrayList.class, Period.class);
                        }
                    }
                }
                LogUtil.i(TAG, "isDisabled:" + secondDisabled);
                LogUtil.i(TAG, "isSupportOfficialDisable:" + supportOfficialDisable);
            } catch (Exception e) {
                LogUtil.d(TAG, "initOfficialDisable: Exception e:" + e.toString());
            }
        }
        return secondDisabled;
    }

    public static ArrayList<Period> getPeriods() {
        return periods;
    }

    /**
     * Emits false at once for a null context or for a conversation that isConversationDisabled
     * matches; only the other conversations reach the deferred provider query.
     */
    public static Observable<Boolean> checkDisabledForConversation(DbChatConversation conversation, Context context) {
        if (context == null) {
            return Observable.just(false);
        }
        if (isConversationDisabled(conversation)) {
            return Observable.just(false);
        } else {
            return queryDisabledAsync(context);
        }
    }

    private static Observable<Boolean> queryDisabledAsync(final Context context) {
        // fromCallable defers the switch read and the provider call until subscription and runs
        // them on whatever scheduler the caller subscribes on.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                refreshSupportSwitch(context);
                // When switch 2770 is open, the provider query is skipped and false is emitted,
                // leaving secondDisabled untouched.
                if (supportOfficialDisable) {
                    return false;
                }
                return queryDisabledState(context);
            }
        });
    }

    /**
     * 展示禁用对话框
     */
    public static void showOfficialDialog(Context context, OfficialDisabledDialog.OfficialDialogLister lister) {
        // The dialog text comes from the periods cached by the last provider query.
        OfficialDisabledDialog dialog = new OfficialDisabledDialog(context, buildDisabledText(context));
        dialog.setLister(lister);
        dialog.show();
    }

    /**
     * Null counts as not matched. Example: type 3 with account type 2 returns true; type 4 with
     * group type 3 returns true; type 4 with group type 1, or any other conversation type, returns
     * false.
     */
    public static boolean isConversationDisabled(DbChatConversation conversation) {
        if (conversation == null) return false;
        // 会话类型 3、4 只放行指定的账号类型 / 群类型
        if (conversation.getConversationType() == 3
                && conversation.getAccountType() != 1) {
            return true;
        }
        if (conversation.getConversationType() == 4
                && conversation.getGroupType() != 1
                && conversation.getGroupType() != 2
                ) {
            return true;
        }
        return false;
    }


    /**
     * With exactly two periods, each becomes its getS value, a "~", and its getE value plus one
     * minute, so a getE of 11:59 shows as 12:00. Any other non-zero count uses the two defaults,
     * and null or empty periods give an empty string.
     */
    private static String buildDisabledText(Context context) {
        String time1 = "";//时间段 1
        String time2 = "";//时间段 2

        if (CollectionUtil.isEmpty(periods)) {
            return "";
        }

        if (periods.size() == 2) {
            time1 = periods.get(0).getS() + "~" + addOneMinute(periods.get(0).getE());
            time2 = periods.get(1).getS() + "~" + addOneMinute(periods.get(1).getE());
        } else {
            time1 = DEFAULT_PERIOD_START;
            time2 = DEFAULT_PERIOD_END;
        }
        return String.format(context.getResources().getString(R.string.string_official_disabled_text1), time1, time2);
    }

    //加一分钟
    private static String addOneMinute(String time) {


        // A new formatter is built per call. 23:59 becomes 00:00 because only hours and minutes
        // are printed, and unparseable input is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date = sdf.parse(time);
            long add = date.getTime() + 60 * 1000;
            date.setTime(add);
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static void refreshSupportSwitch(Context context) {
        if (context != null) {
            // A null context keeps the previous value; the switch reads as closed when it has no
            // value.
            supportOfficialDisable = ModuleSwitchUtil.isSwitchOpen(context, 2770, false);
        }
    }

    public static boolean isSupportOfficialDisable() {
        return supportOfficialDisable;
    }

    public static boolean isSecondDisabled() {
        return secondDisabled;
    }

    /**
     * 是否10分钟内检测过
     */
    public static boolean isRecentlyChecked() {
        // True only when the elapsed time is strictly between 0 and 10 minutes; otherwise it
        // records now as the new check time and returns false. Example: a last check at 1,000,000
        // ms and now at 1,300,000 gives 300,000, so true; equal times, or a clock that moved
        // backwards, give false and trigger a query.
        long currentTimeMillis = System.currentTimeMillis();
        if (0 < currentTimeMillis - lastCheckTime
                && currentTimeMillis - lastCheckTime < CHECK_INTERVAL_MS) {
            return true;
        }
        lastCheckTime = currentTimeMillis;
        return false;
    }
}

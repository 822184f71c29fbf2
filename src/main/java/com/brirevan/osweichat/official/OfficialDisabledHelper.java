/*
 * Decides whether chatting in a conversation is currently blocked and shows a dialog listing the
 * time ranges. isOfficialDisabled filters by conversation type; isDisabled then checks a module
 * switch and otherwise asks a launcher content provider through getIsDisable. Results and the time
 * list are kept in static fields, so getTimeText only has periods to show after getIsDisable has
 * parsed them. The Observable is built with fromCallable, so the provider query runs when it is
 * subscribed, on the subscriber's scheduler.
 */
package com.brirevan.osweichat.official;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.osweichat.R;
import com.brirevan.data.safety.bean.Period;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import rx.Observable;

public class OfficialDisabledHelper   {
    private static final String TAG = "OfficialDisabledHelper";

    private static final String KEY_IS_SECOND_DISABLED = "IS_SECOND_DISABLED";
    private static final String LIST_TIME = "time";
    private static final String WEICHAT_PACKAGE = "com.brirevan.weichat";
    private static final String METHOD_IS_SECOND_DISABLED = "isSecondDisabled";
    private static final Uri LAUNCHER_URI = Uri.parse("content://com.brirevan.i3launcher.official.disabled");
    /**
     * Last answer from the provider; it is returned unchanged when a query is skipped or throws.
     */
    private static Boolean isDisable = false;
    private final static String LIMIT_TIME_AM = "08:00~12:00";
    private final static String LIMIT_TIME_PM = "14:00~18:00";
    /**
     * Set only when the provider reports disabled with a non-empty time string, so it keeps its
     * earlier value otherwise and stays null until the first such answer.
     */
    private static ArrayList<Period> timeList;
    private static final int MODULE_WEICHAT_OFFICIAL_SUPPORT = 2770;
    /**
     * When true, isDisabled reports false without querying the provider.
     */
    private static Boolean isSupportOfficialDisable = false;
    public static Boolean getIsDisable(Context context) {
        // A call within the debounce window skips the query and returns the cached isDisable.
        if(!SystemUtil.isFastOfficialDoubleClick()) {
            ContentResolver contentResolver = context.getContentResolver();
            try {
                Bundle bundle = contentResolver.call(LAUNCHER_URI , METHOD_IS_SECOND_DISABLED, WEICHAT_PACKAGE, null);
                if(bundle!=null) {
                    // A bundle missing the key counts as not disabled.
                    isDisable = bundle.getBoolean(KEY_IS_SECOND_DISABLED, false);
                    if(isDisable){
                        String times = bundle.getString(LIST_TIME, "");
                        LogUtil.d(TAG, "times:" + times);
                        if(!TextUtils.isEmpty(times)){
                            // Parses the JSON string into a list of Period objects whose start and
                            // end values getTimeText reads.
                            timeList = (ArrayList) JSONUtil.toCollection(times, ArrayList.class,Period.class);
                        }
                    }
                }
                LogUtil.d(TAG, "isDisabled:" + isDisable);
                LogUtil.d(TAG, "isSupportOfficialDisable:" + isSupportOfficialDisable);
            } catch (Exception e) {
                LogUtil.e(TAG, "initOfficialDisable: Exception e:", e);
            }
        }


        return isDisable;
    }

    public static ArrayList<Period> getTimeList() {
        return timeList;
    }

    /**
     * A null context or an excluded conversation type gives false at once; everything else is
     * deferred to subscription.
     */
    public static Observable<Boolean> isOfficialDisabled(final DbChatConversation conversation, final Context context) {
        if (context == null) {
            return Observable.just(false);
        }
        if (judgeChatType(conversation)) {
            return Observable.just(false);
        }
        Observable<Boolean> booleanObservable = isDisabled(context);
        return booleanObservable;
    }

    private static Observable<Boolean> isDisabled(final Context mContext) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The module switch is read again on every subscription, before the provider is
                // consulted.
                supportOfficialDisable(mContext);
                if(isSupportOfficialDisable){
                    return false;
                }
                return getIsDisable(mContext);
            }
        });
    }

    public static void showOfficialDisabledDialog(Context context,
                                                  OfficialDisabledDialog.OfficialDialogLister lister) {
        // The text is built from whatever timeList holds at this moment.
        OfficialDisabledDialog dialog = new OfficialDisabledDialog(context,getTimeText(context));
        dialog.setLister(lister);
        dialog.show();
    }

    /**
     * Returns true for conversations that skip the check: type 3 whose account type is not 1, and
     * type 4 whose group type is 3 or 5. Type 4 with any other group type, type 3 with account
     * type 1, and every other type return false.
     */
    private static boolean judgeChatType(DbChatConversation conversation) {
        int conversationType = conversation.getConversationType();
        if (conversationType == 3 &&
                conversation.getAccountType() != 1) {
            return true;
        } else if (conversationType == 4
                && conversation.getGroupType() != 3 &&
                    conversation.getGroupType() != 5
        ) {
            return false;//走正常流程
        }
        // 群类型为 3 或 5 的群
        return conversationType == 4;
    }

    private static String getTimeText(final Context context) {
        //结束时间加1分钟
        String start1 = LIMIT_TIME_AM;
        String end1 = LIMIT_TIME_PM;
        // A null or empty list gives empty text, which leaves the dialog's default text in place.
        if(CollectionUtil.isEmpty(timeList)){
            return  "";
        }
        // Only a list of exactly two periods replaces the defaults. For example, periods
        // 08:00–11:59 and 14:00–17:59 give "08:00~12:00" and "14:00~18:00", which fill the
        // resource's two placeholders. Any other size keeps the AM and PM constants.
        if (timeList!=null && timeList.size()==2) {
            start1 = timeList.get(0).getS() + "~" + dealEndTime(timeList.get(0).getE());
            end1 = timeList.get(1).getS() + "~" + dealEndTime(timeList.get(1).getE());
        }

        return String.format(context.getResources().getString(R.string.string_official_disabled_text1),start1,end1);
    }

   /**
    * Parses HH:mm, adds 60000 ms and formats the result again; "23:59" becomes "00:00" because
    * only hours and minutes are printed. Text that fails to parse is returned unchanged.
    */
   private static String dealEndTime(String inTime){
       SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
       String end = inTime;
       try {
           Date d = formatter.parse(inTime);
           long myTime = (d.getTime());
           d.setTime(myTime + 60000);
           end = formatter.format(d);
       }catch (ParseException e) {
           e.printStackTrace();
       }
       return end;
    }

    public static void supportOfficialDisable(Context context) {
        // A null context leaves the previous switch value in place.
        if(context!=null){
            isSupportOfficialDisable = WatchAccountBase.queryModuleSwitchByBoolean(context,MODULE_WEICHAT_OFFICIAL_SUPPORT,false);
        }
    }
}

/*
 * Fetches this watch's birthday data from the server on a low-priority single-thread executor,
 * stores it, and decides whether to post a birthday notification. updateBirthdayInfo drives the
 * flow. Its subscriber saves each response to shared preferences and the database, then calls
 * dealBirthdayInfo, which builds a bracketed month-day string and calls showNotification. The
 * "notice_self_birthday" preference lets the birthday-day notice appear once per birthday; it is
 * reset on any result that is not the birthday. Every notification uses the same id, so a newer
 * one replaces an older one.
 */
package com.brirevan.basics.conversation.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.basics.conversation.dao.BirthdayNoticeDbImpl;
import com.brirevan.basics.conversation.serve.BirthdayNoticeHttpProxy;
import com.brirevan.basics.conversation.serve.bean.WatchParam;
import com.brirevan.basics.conversation.util.BirthdayUtil;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.WatchModelUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description : 生日通知管理类
 *
 */
public class BirthdayNoticeManager {
    public static String logTag = "BirthdayNoticeManager";
    /**
     * Holds the lazily created shared instance; getInstance installs it with compareAndSet so no
     * lock is needed.
     */
    private static final AtomicReference<BirthdayNoticeManager> instance = new AtomicReference<BirthdayNoticeManager>();
    private BirthdayNoticeHttpProxy httpProxy;
    private BirthdayNoticeDbImpl dbImpl;
    private Context context;
    /**
     * Public mirror of the "notice_self_birthday" value read in the latest dealBirthdayInfo call.
     */
    public boolean noticeSelfBirthday;
    /**
     * Text of the most recently built notification, overwritten on each showNotification call.
     */
    public String noticeText;
    /**
     * Notification id used for every notify call, so each birthday notice replaces the previous
     * one in the notification bar.
     */
    private final int type = 1;

    /**
     * 获取实例
     *
     * @return BirthdayNoticeManager
     */
    public static BirthdayNoticeManager getInstance(Context context) {
        // If two threads race here, only one compareAndSet succeeds. The loser drops its new
        // object and returns the winner's on the next pass, so every caller gets the same
        // instance.
        for (; ; ) {
            BirthdayNoticeManager instance = BirthdayNoticeManager.instance.get();
            if (instance != null) {
                return instance;
            }
            instance = new BirthdayNoticeManager(context.getApplicationContext());
            if (BirthdayNoticeManager.instance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public BirthdayNoticeManager(Context context) {
        // Only the application context is kept, so the long-lived manager never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
        httpProxy = new BirthdayNoticeHttpProxy(this.context);
        dbImpl = BirthdayNoticeDbImpl.getInstance(this.context);
    }

    /**
     * 获取生日信息
     */
    public void updateBirthdayInfo() {
        WatchParam queryData = new WatchParam(WeiChatApp.getWatchId());
        // subscribeOn moves the subscription onto LowSingleExecutor. No observeOn is applied, so
        // onNext and the database writes run on whatever thread the source emits on.
        httpProxy.getBirthdayNotice(queryData)
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<BirthdayInfoBean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("birthday_info", "生日信息完成!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The stored birthday data, the "last_time" stamp
                        // and the notice flag keep their previous values.
                        LogUtil.e("birthday_info", "updateBirthdayInfo#onError: ", e);
                    }

                    @Override
                    public void onNext(BirthdayInfoBean birthdayInfoBean) {
                        handleBirthdayInfo(birthdayInfoBean);
                    }

                    private void handleBirthdayInfo(BirthdayInfoBean birthdayInfoBean) {
                        if (birthdayInfoBean == null) {
                            return;
                        }
                        LogUtil.d("birthday_info", "网络返回生日的数据: " + birthdayInfoBean);
                        // "last_time" records when a non-null response arrived. It is written
                        // before the data is persisted.
                        SharedManager.getInstance(context).saveLong("last_time", System.currentTimeMillis());
                        // 将网络返回的生日数据，保存在数据库
                        BirthdayUtil.saveBirthdayInfo(context, birthdayInfoBean);
                        // The response is persisted through both BirthdayUtil and dbImpl before
                        // any notification decision is made.
                        dbImpl.updateBirthdayInfo(birthdayInfoBean);

                        // 判断是否有新的信息产生
                        dealBirthdayInfo(birthdayInfoBean);
                        String json = new Gson().toJson(birthdayInfoBean);
                        LogUtil.d("birthday_info", "getBirthdayInfo: json" + json);
                        // The whole response is also cached as JSON under
                        // "friend_and_self_birthday_info".
                        SharedManager.getInstance(context).saveString("friend_and_self_birthday_info", json);
                    }
                });
    }

    /**
     * Worked case: with the activity flag true and today being the birthday, a stored flag of true
     * posts the notice and saves false. A later refresh the same day reads false and posts
     * nothing. The first non-birthday result saves true again. If isNotJoin is also true on the
     * birthday, two notices are posted in one call, and the second replaces the first because they
     * share an id.
     */
    public void dealBirthdayInfo(BirthdayInfoBean newBirthdayInfo) {
        boolean todayBirthday;
        String birthdayString;
        boolean activityIsBegin = newBirthdayInfo.isActivityFlag();
        // 是否参加生日活动
        if (!activityIsBegin) {
            LogUtil.d("getBirthdayInfo", "还没到自己生日的前十天");
            return;
        }
        // 拼接字符串，为了显示时带有括号
        birthdayString = "(" + formatBirthday(context, newBirthdayInfo.getBirthday()) + ")";
        // 今天是否生日
        todayBirthday = newBirthdayInfo.isTodayBirthday();
        // 是否通知参加活动
        if (newBirthdayInfo.isNotJoin()) {
            LogUtil.d("getBirthdayInfo", "通知参加活动: 三天没点 ");
            showNotification(context, todayBirthday, birthdayString);
        }
        // 是否通知生日当天
        noticeSelfBirthday = SharedManager.getInstance(ContextUtils.getContext()).getBoolean("notice_self_birthday", true);
        if (todayBirthday && noticeSelfBirthday) {
            SharedManager.getInstance(context).saveBoolean("notice_self_birthday", false);
            LogUtil.d("getBirthdayInfo", "通知是生日当天了: " + noticeSelfBirthday);
            showNotification(context, todayBirthday, birthdayString);
        }
        if (!todayBirthday) {
            LogUtil.d("getBirthdayInfo", "不是生日当天，:whetherNotice置为 true");
            SharedManager.getInstance(context).saveBoolean("notice_self_birthday", true);
        }

    }

    /**
     * 格式化生日
     *
     * @param birthday newBirthdayInfo.getBirthday()
     */
    public static String formatBirthday(Context context, long birthday) {
        String formatBirthday;
        Resources resources = context.getResources();
        String[] birthdayTimeUnit =
                new String[]{resources.getString(R.string.text_month), resources.getString(R.string.text_day)};
        try {
            formatBirthday = joinBirthdayUnits(birthdayTimeUnit, formatDate(String.valueOf(birthday), "M-d"));
        } catch (Exception e) {
            e.printStackTrace();
            formatBirthday = formatDate(String.valueOf(birthday), "M-d");
        }
        return formatBirthday;
    }

    /**
     * 添加单位
     */
    private static String joinBirthdayUnits(String[] units, String timeString) {
        StringBuilder sbUnit = new StringBuilder();
        if (TextUtils.isEmpty(timeString)) {
            return sbUnit.toString();
        }
        String[] birthdays = timeString.split("-");
        for (int i = 0; i < birthdays.length; i++) {
            if (i < units.length) {
                sbUnit.append(birthdays[i]);
                sbUnit.append(units[i]);
            }
        }
        return sbUnit.toString();
    }

    /**
     * 格式化日期
     *
     * @param time   时间
     * @param format 格式
     * @return 格式化日期
     */
    public static String formatDate(String time, String format) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe.
        // Long.valueOf throws NumberFormatException for non-numeric text.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        long mills = Long.valueOf(time);
        return sdf.format(new Date(mills));
    }

    /**
     * 推送一个通知到通知栏
     *
     * @param todayBirthday 是否生日当天
     */
    public void showNotification(Context context, boolean todayBirthday, String birthdayString) {
        LogUtil.i(logTag, "showNotifiCation 通知栏" + birthdayString);
        Notification.Builder mBuilder = new Notification.Builder(context);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The birthday itself uses a fixed text. Otherwise the bracketed date is placed between
        // two string resources to form the "coming soon" text.
        if (todayBirthday) {
            noticeText = context.getString(R.string.notification_today_birthday);
        } else {
            noticeText = context.getString(R.string.notification_birthday_coming_first) + birthdayString + context
                    .getString(R.string.notification_birthday_coming_second);
        }
        // The content intent comes from the router's conversation service, so tapping the notice
        // opens the chat screen. setAutoCancel removes the notice after the tap.
        IConversationService conversationService = XtcRouter.getService(IConversationService.class);
        mBuilder.setContentTitle(context.getString(R.string.birthday_notice))
                .setContentText(noticeText)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(System.currentTimeMillis())
                .setTicker(noticeText)
                .setContentIntent(conversationService.getWeiChatActivityPendingIntent());
        setNotificationIcons(context, mBuilder, R.drawable.ic_push_official_news_small,
                R.drawable.ic_push_official_news_large);
        notificationManager.notify(type, mBuilder.build());
    }

    /**
     * 设置通知栏图标
     */
    public static void setNotificationIcons(Context context, Notification.Builder mBuilder, int smallIcon,
                                            int largeIcon) {
        // On watch models flagged as reversed, the small and large icon resources are swapped.
        // Only the local parameters change; the caller's constants are untouched.
        if (WatchModelUtil.isReverseIconModel()) {
            // 按机型交换大小图标
            int temp = smallIcon;
            smallIcon = largeIcon;
            largeIcon = temp;
        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        mBuilder.setSmallIcon(smallIcon);
    }
}

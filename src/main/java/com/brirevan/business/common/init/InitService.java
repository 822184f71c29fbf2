/*
 * Runs start-up data syncing as an IntentService, which handles one intent at a time on its worker
 * thread. Callers use startInitServiceThrottled or startInitServiceInBackground, which post a
 * start with ACTION_INIT_BASE_DATA from a background thread. onHandleIntent checks the CTA
 * properties first and then dispatches to the base-data init, the full data request or the
 * sensitive-word build. The base-data path needs the bind property and a non-empty watch id, then
 * runs requestInitData, a fixed sequence of router service calls with sleeps between batches.
 * Static timestamps throttle both starting the service and repeating the sync.
 */
package com.brirevan.business.common.init;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bean.constant.Constants;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.business.common.utils.DeviceInfo;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.TimeUtil;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Description 初始化任务service
 */

public class InitService extends IntentService {

    private static final String TAG = "WeiChatInitService";

    /**
     * Public actions handled by onHandleIntent; any other action is ignored.
     */
    public static final String ACTION_INIT_BASE_DATA = "com.brirevan.weichat.ACTION_INIT_SERVICE_BASE_DATA";
    public static final String ACTION_INIT_UPDATE_DIALOG = "com.brirevan.weichat.ACTION_INIT_SERVICE_UPDATE_DIALOG";
    public static final String ACTION_SELECT_SENSITIVE_WORD = "com.brirevan.weichat.ACTION_SELECT_SENSITIVE_WORD";
    /**
     * Broadcast action for the alarm set in scheduleFamilyGroupsDispersal. Nothing in this class
     * receives it.
     */
    private static final String ACTION_AUTO_FAMILY_GROUPS_DISPERSED = "com.brirevan.weichat.AUTO_FAMILY_GROUPS_DISPERSED";

    /**
     * HH:mm bounds passed to TimeUtil.isEffectTime. The window 05:50–06:30 defers the birthday
     * request, and 05:50–09:00 defers the family-group request.
     */
    private static final String MORNING_WINDOW_START = "05:50";
    private static final String MORNING_WINDOW_END = "06:30";
    private static final String FAMILY_WINDOW_END = "09:00";
    /**
     * 4 × 3600 × 1000 ms, the minimum gap between family-group requests.
     */
    private static final long FOUR_HOURS_MS = 14400000;

    private static final int ONE_HOUR_SECONDS = 3600;
    /**
     * Static, so the 5 s guard in initWatchId and requestInitData holds across service instances
     * in one process. It is set only after a full requestInitData run.
     */
    private static long lastInitTime = 0;
    /**
     * Hours between birthday requests; see getBirthdayInfo.
     */
    private static final int FIVE =5;
    /**
     * Pause in ms used by waitForDeviceInfo and after the family-group step.
     */
    public static final int SLEEP_DELAY_MS = 2000;
    private static final String WATCH_ACCOUNT_INIT_KEY = "watchaccount_init";
    private long minRequestIntervalMs = 5000;
    /**
     * Set by initBaseData and cleared when requestInitData sends the success broadcast, so only
     * the base-data path broadcasts. If the request is skipped, the flag stays set for the next
     * run in the same instance.
     */
    private boolean pendingRemoteInit = false;

    public InitService() {
        super("InitService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
    }

    /**
     * Reloaded from preferences on every getBirthdayInfo call, so its in-memory value is never
     * used between calls.
     */
    private long lastBirthdayRequestTime;

    /**
     * 是否需要初始化标志位
     */
    public static boolean isInitRequired = !SystemUtil.isLowMachine();

    /**
     * Time of the last accepted startInitServiceThrottled call. It starts at 0, so the first call
     * always passes.
     */
    private static long lastServiceStartTime = 0;

    /**
     * Each getter looks its service up through XtcRouter.getService on every call; nothing is
     * cached here.
     */
    public IDataConversationService getDataConversationService() {
        return XtcRouter.getService(IDataConversationService.class);
    }

    public IConversationService getConversationService() {
        return XtcRouter.getService(IConversationService.class);
    }

    public IChatMessageService getChatMessageService() {
        return XtcRouter.getService(IChatMessageService.class);
    }

    public IDealMessageService getDealMessageService() {return XtcRouter.getService(IDealMessageService.class);}

    public ISafetyDataService getSafetyDataService() {return XtcRouter.getService(ISafetyDataService.class);}

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d(TAG, "on handle intent! action = " + intent.getAction());
        if (intent == null) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        // This check comes before any action, so when it fails every action is dropped with only a
        // log line.
        if (!isCtaPermitted()) {
            LogUtil.d(TAG, "current time has no permission so return in onHandleIntent");
            return;
        }

        // Separate ifs rather than else-if. The three action strings differ, so at most one branch
        // runs per intent.
        if (ACTION_INIT_BASE_DATA.equals(intent.getAction())) {
            initBaseData();
        }

        if (ACTION_INIT_UPDATE_DIALOG.equals(intent.getAction())) {
            requestInitData();
        }

        if (ACTION_SELECT_SENSITIVE_WORD.equals(intent.getAction())) {
            buildSensitiveWord();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "destroy service!");
    }


    private void initBaseData() {
        LogUtil.d(TAG, "start init base data!");
        // Only a bound device gets synced. pendingRemoteInit is set before initWatchId so that the
        // success broadcast follows if requestInitData completes.
        if (SystemProperties.getBoolean("persist.sys.bindstatus",false)) {
            LogUtil.d(TAG, "初始化微聊数据");
            pendingRemoteInit = true;
            initWatchId();
        } else {
            LogUtil.i(TAG, "initBaseData: watch is not bind.");
        }
    }

    private void initWatchId() {
        // watchId不为空时拉取初始化数据
        long currentTime = System.currentTimeMillis();
        // Same 5 s guard as in requestInitData. Checking it here as well also skips the emoji
        // router call.
        if (currentTime - lastInitTime > minRequestIntervalMs) {
            String watchId = WeiChatApp.getWatchId();
            LogUtil.i(TAG, "initWatchId: watchId: " + watchId);
            // A null or empty watch id stops here, while requestInitData on its own rejects only
            // null.
            if (TextUtils.isEmpty(watchId)){
                LogUtil.e(TAG, "watch id is empty!!!");
            } else {
                requestInitData();
                // Router call to the emoji service path with code 7, made after requestInitData
                // returns.
                XtcRouter.callMethod("/Emoji/EmojiService", 7);
            }
        } else {
            LogUtil.d(TAG, "getInfoFromServer: last request is less than 5s.");
        }
    }

    private void requestInitData() {
        long currentTime = System.currentTimeMillis();
        // Example: if the last run finished at time t, a call at t+3000 ms is skipped and a call
        // at t+6000 ms runs.
        if (currentTime - lastInitTime > minRequestIntervalMs) {
            if (WeiChatApp.getWatchId() != null) {
                // waitForDeviceInfo after each batch of calls adds 2 s on devices reporting
                // performance 0, and a fixed 2 s sleep follows the family-group step on every
                // device. The sleeps block only the worker thread, and later intents queue behind
                // them.
                refreshFamilyConversation();
                updateFriendList();
                waitForDeviceInfo();
                syncGroupChatMembers();
                updateClassGroupConversation();
                waitForDeviceInfo();
                syncGroupChatInfo();
                fetchRecordParam();
                waitForDeviceInfo();
                updateAutoFamilyGroups();
                SystemClock.sleep(SLEEP_DELAY_MS);
                updateFriendsStateIfNotFirst();
                getBirthdayInfo();
                LogUtil.d(TAG, "getInfoFromServer start");
                // Taken after the whole sequence, so the 5 s window counts from completion. It is
                // also persisted through SharedTool.
                lastInitTime = System.currentTimeMillis();
                SharedTool.saveLatestInitServiceTime(getApplicationContext(), lastInitTime);
                // Asks the message service to dispatch IM messages cached for this app's package,
                // after all the sync calls above have returned.
                getDealMessageService().dispatchImCacheMessage(ContextUtils.getContext().getPackageName());
                if (pendingRemoteInit) {
                    pendingRemoteInit = false;
                    sendInitRemoteDataSuccessBroadcast();
                }
                // Cleared only here, after a complete run. Its initial value is the inverse of
                // SystemUtil.isLowMachine() at class load.
                isInitRequired = false;
            } else {
                LogUtil.d(TAG, "watch id is null!!!");
            }
        } else {
            LogUtil.d(TAG, "getInfoFromServer: last request is less than 5s.");
        }

    }

    /**
     * Sends an implicit broadcast with the success action through the application context.
     */
    private static void sendInitRemoteDataSuccessBroadcast() {
        LogUtil.i(TAG, "sendInitRemoteDataSuccessBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.ACTION_INIT_REMOTE_DATA_SUCCESS");
        WeiChatApp.getAppContext().sendBroadcast(intent);
    }

    private void getBirthdayInfo(){
        long currentTime = System.currentTimeMillis();
        // Module switch 2904 defaults to false, so the birthday request is skipped when no switch
        // value is available.
        boolean birthdaySwitch = ModuleSwitchUtil.isSwitchOpen(ContextUtils.getContext(), 2904, false);
        LogUtil.d("getBirthdayInfo", "birthdaySwitch入口开关" + birthdaySwitch);
        if(!birthdaySwitch){//开关关闭直接返回
            return;
        }
        // Key "last_time" defaults to 0, so with no stored value the 5 h check passes.
        lastBirthdayRequestTime = SharedManager.getInstance(ContextUtils.getContext()).getLong("last_time", 0L);
        // TimeUnit converts 5 h to 18,000,000 ms.
        if (currentTime - lastBirthdayRequestTime < TimeUnit.HOURS.toMillis(FIVE)) {//防止频繁网络,5小时内不访问
            LogUtil.d(TAG, "频繁网络 8小时内访问生日入口");
            return;
        }
        if (TimeUtil.isEffectTime(MORNING_WINDOW_START, MORNING_WINDOW_END)) {
            LogUtil.i(TAG, "当前是早高峰时间");
            // 早高峰5.50-6.30时间段延迟随机时间请求生日
            Random random = new Random();
            // nextInt(7200) gives 0–7199 s, multiplied by 1000 to get ms. With the 3 min base, the
            // delay ranges from 180,000 to 7,379,000 ms. Example: 600 gives 600,000 + 180,000 =
            // 780,000 ms, or 13 minutes.
            int seconds = random.nextInt(2 * ONE_HOUR_SECONDS) * 1000;
            long delay = 3 * 60 * 1000 + seconds;
            // Uses the elapsed-realtime base, matching setExactAlarmElapsed, so wall-clock changes
            // do not move the alarm.
            long birthdayTime = SystemClock.elapsedRealtime() + delay;
            LogUtil.i(TAG, "launcher setExactAlarm birthdayTime:"
                    + birthdayTime);
            TimeUtil.setExactAlarmElapsed(getApplicationContext(),
                    TimeUtil.getInitIntent(getApplicationContext()), birthdayTime);
        } else {
            // Outside the morning window, the birthday conversation update runs at once.
            getDataConversationService().updateBirthdayNoticeConversation();
        }
    }

    /**
     * The group-chat router calls use codes 8, 9, 10 and 11. Their results are not checked here.
     */
    private void syncGroupChatInfo() {
        XtcRouter.callMethod("/GroupData/GroupChatService", 10);
    }

    private void updateClassGroupConversation() {
        LogUtil.d(GroupStringConstant.TAG, "updateClassGroupConversation watchId:" + WeiChatApp.getWatchId());
        XtcRouter.callMethod("/GroupData/GroupChatService", 8);
    }

    private void updateFriendList() {
        getConversationService().getFriendList();
    }

    private void refreshFamilyConversation() {
        getConversationService().updateFamilyConversation();
    }

    /**
     * 同步群聊成员信息
     */
    public void syncGroupChatMembers() {
        XtcRouter.callMethod("/GroupData/GroupChatService", 9);
    }

    public void fetchRecordParam() {
        getDealMessageService().getRecordParam();
    }

    /**
     * 建立敏感词表
     */
    public void buildSensitiveWord(){
        getSafetyDataService().dealBuildSensitiveWord();
    }

    /**
     * On a CTA version, checks whether the CTA permission is granted.
     *
     * @return boolean
     */
    private static boolean isCtaPermitted() {
        // Defaults to 0, so a device without the property counts as non-CTA and is permitted. On a
        // CTA device the permission property defaults to false.
        int isCtaEnabled = SystemProperties.getInt("ro.cta_enabled", 0);
        if (isCtaEnabled == 1) {
            LogUtil.d(TAG, "onHandleIntent current version is CTA Version need permission");
            return SystemProperties.getBoolean("persist.sys.cta.permission", false);
        }

        return true;
    }

    private void waitForDeviceInfo() {
        int devicePerformance = DeviceInfo.getInstance().getDevicePerformance();
        // Only a performance value of 0 triggers the 2 s sleep; any other value returns at once.
        if (devicePerformance == 0) {
            SystemClock.sleep(SLEEP_DELAY_MS);
        }
    }

    public void updateAutoFamilyGroups() {
        long lastRequestTime = SharedTool.getAutoFamilyGroupTime(ContextUtils.getContext());
        // 0 means no request has been stored yet, so the request goes out immediately.
        if (lastRequestTime == 0) {
            requestAutoFamilyGroups();
        } else {
            // Example: a last request 5 h ago passes the 4 h gap. Between 05:50 and 09:00 it is
            // deferred to a random alarm within the hour; otherwise it runs now. If less than 4 h
            // has passed, nothing happens.
            if (System.currentTimeMillis() - lastRequestTime >= FOUR_HOURS_MS) {
                if (TimeUtil.isEffectTime(MORNING_WINDOW_START, FAMILY_WINDOW_END)) {
                    // The conversation service registers its alarm receiver before the alarm is
                    // scheduled.
                    getConversationService().registerAlarmReceiver();
                    scheduleFamilyGroupsDispersal();
                } else {
                    requestAutoFamilyGroups();
                }
            }
        }
    }

    private void requestAutoFamilyGroups() {
        XtcRouter.callMethod("/GroupData/GroupChatService",
                11);
    }

    public void updateFriendsStateIfNotFirst() {
        // Friend states are refreshed only when SharedTool reports the first-use state as false.
        boolean isFirst = SharedTool.getFirstState(ContextUtils.getContext());
        if (!isFirst) {
            getChatMessageService().updateFriendsState();
        }
    }

    private void scheduleFamilyGroupsDispersal() {

        Random random = new Random();
        long currentElapsedTime = SystemClock.elapsedRealtime();
        // nextInt(3600) × 1000 gives 0 to 3,599,000 ms from now. Example: 1234 sets the alarm
        // 1,234,000 ms (about 20.5 min) ahead.
        long refreshTime = random.nextInt(ONE_HOUR_SECONDS) * 1000;
        long alarmTime = currentElapsedTime + refreshTime;
        LogUtil.d(TAG, "now time " + System.currentTimeMillis() + "refresh family groups time: " + refreshTime);
        AlarmManager alarmManager = (AlarmManager) ContextUtils.getContext()
                .getSystemService(ALARM_SERVICE);
        Intent showChatListItemIcon = new Intent(ACTION_AUTO_FAMILY_GROUPS_DISPERSED);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any pending intent for the same action,
        // so a repeat call replaces the earlier alarm's intent and leaves one alarm outstanding.
        PendingIntent pi = PendingIntent.getBroadcast(ContextUtils.getContext(), 0,
                showChatListItemIcon, PendingIntent.FLAG_CANCEL_CURRENT);
        // From API 19, set() may be delivered late, so setExact is used from KitKat on. Older
        // versions still take set().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pi);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pi);
        }
    }

    /**
     * 在后台线程启动初始化服务
     */
    public static void startInitServiceInBackground(final Context context) {
        // startService runs on the background handler thread, not the caller's thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                startInitService(context);
            }
        });
    }

    /**
     * 节流机制，避免在时间段内（半小时）重复多次调用
     *
     * @param context 上下文
     */
    public static boolean startInitServiceThrottled(final Context context) {
        long currentTime = System.currentTimeMillis();
        // Example: if the last accepted start was at t, a call within Constants.HALF_HOUR of t
        // returns false and starts nothing. The timestamp is updated only when a start is
        // accepted, before the start is posted.
        if (currentTime - lastServiceStartTime <= Constants.HALF_HOUR) {
            LogUtil.d(TAG, "InitService: last request is less than half hour");
            return false;
        }
        lastServiceStartTime = currentTime;
        startInitServiceInBackground(context);

        return true;
    }

    private static void startInitService(Context context) {
        LogUtil.d(TAG, "start init Service!");
        // Explicit intent carrying ACTION_INIT_BASE_DATA, so onHandleIntent runs initBaseData.
        Intent intent = new Intent(context, InitService.class);
        intent.setAction(ACTION_INIT_BASE_DATA);
        // startService can throw, for example when the platform refuses a background start. The
        // error is logged and not rethrown.
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "startInitService error :", e);
        }
    }
}

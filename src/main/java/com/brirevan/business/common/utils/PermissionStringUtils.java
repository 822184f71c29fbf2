/*
 * Holds shared permission arrays for runtime requests and drives a background start-up step.
 * handleBackgroundInit posts runInitTasks to a background thread, which first runs the one-time
 * business setup and then decides whether to start InitService. Two static flags are shared across
 * these steps: backgroundHandled makes the setup run once per process, and friendConversationCount
 * caches the friend conversation count once it is positive. Later calls are skipped only when both
 * are set.
 */
package com.brirevan.business.common.utils;

import android.Manifest;
import android.content.Context;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.bean.constant.TimeConstants;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.business.common.init.InitService;
import com.brirevan.common.util.FileManager;
import com.brirevan.contactapi.contact.manager.ContactApi;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.discovery.service.eggs.IWeiChatEggsService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.virtualselfapi.manager.VirtualSelfInitManager;

/**
 * Description: permission工具类
 */
public class PermissionStringUtils {
    private static final String TAG = "PermissionStringUtils";
    private static final int DEFAULT_VALUE = 0;

    /**
     * Each array is the set of permissions requested together for one feature; allPermissions also
     * carries a non-platform permission string.
     */
    public static final String[] contactStoragePermissions = { Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String[] allPermissions = {
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        "com.brirevan.motion.permission.READ_MOTION_STATE",
        Manifest.permission.READ_PHONE_STATE
    };

    //存储，录音权限
    public static final String[] storageAudioPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Compared with a difference of System.currentTimeMillis values in initServiceIfNeeded, so it
     * is in milliseconds; it is public and not final, so other code can change the threshold at
     * run time.
     */
    public static          long    initServiceInterval = TimeConstants.Hour.EIGHT;               //间隔8小时后强制初始化一次
    public static volatile boolean backgroundHandled   = false;                //只需初始化一次
    /**
     * Stays at 0 until a query returns a positive count; once positive it is never queried again.
     */
    private static volatile long    friendConversationCount = DEFAULT_VALUE;

    /**
     * 在后台做一些初始化操作；
     */
    public static synchronized void handleBackgroundInit(final Context context) {
        // Both conditions are needed: while no friend conversation exists, every call posts the
        // tasks again so the InitService check reruns. The lock covers only this check and the
        // post, not the posted work.
        if (backgroundHandled && friendConversationCount > 0) {
            return;
        }

        HandlerUtil.runOnBackground(() -> runInitTasks(context));

    }

    private static void runInitTasks(Context context) {
        handleBackgroundBusiness(context.getApplicationContext());
        initServiceIfNeeded(context.getApplicationContext());
    }

    private static void handleBackgroundBusiness(Context context) {
        if (backgroundHandled) {
            return;
        }
        LogUtil.d(TAG, "handlerBackgroundBusiness");
        // Set before the steps below, so a step that throws is not retried on a later call.
        backgroundHandled = true;
        if (!ContactApi.isInitialized()) {
            ContactManager.getInstance(context).init();
        }
        initFileManager();

        XtcRouter.callMethod("/BackUp/BackUpService", 1);

        LocaleRecordUtil.refreshLocaleRecord();

        UserInfoImpl.getInstance(context).initImAccountInfo();

        VirtualSelfInitManager.getInstance().initData(WeiChatApp.getAppContext(), "weichat.db", false);
        updateWeichatEggsInfo();

    }

    private static void initServiceIfNeeded(Context context) {
        if (friendConversationCount <= DEFAULT_VALUE) {
            friendConversationCount = DBServeImpl.getInstance(context).queryAllFriendConversationCount();
        }
        // A count of 0 or less starts InitService at once, without the time check.
        if (friendConversationCount <= DEFAULT_VALUE) {
            LogUtil.d(TAG, "no friend， need init");
            InitService.startInitServiceInBackground(context);
            return;
        }

        final long lastInitTimeInterval = System.currentTimeMillis() - SharedTool.getLatestInitServiceTime(context);
        // Both must hold: if InitService.isInitRequired is true and the last start was 9 hours
        // ago, 9 h exceeds the 8 h interval and the service starts; at 7 h it is skipped.
        final boolean needInitService = InitService.isInitRequired && lastInitTimeInterval > initServiceInterval;
        if (!needInitService) {
            LogUtil.d(TAG, "not needInitService : friendConversationCount = [" + friendConversationCount + "], lastInitTimeInterval = [" + lastInitTimeInterval + "]");
            return;
        }

        InitService.startInitServiceInBackground(context);
    }

    private static void initFileManager() {
        FileManager.init();
    }

    private static void updateWeichatEggsInfo() {
        LogUtil.d(TAG, "updateWeichatEggsInfo");
        XtcRouter.getService(IWeiChatEggsService.class).initNetResource(false);
    }
}

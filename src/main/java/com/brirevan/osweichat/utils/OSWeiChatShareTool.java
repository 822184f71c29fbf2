/*
 * Stores and reads chat-app flags, timestamps and strings as key/value pairs through the
 * OSSharedManager singleton, under fixed literal keys. Each save/get pair must use the same key
 * string, and each getter's default decides what callers see before anything has been saved. None
 * of these methods reads its Context argument. The pull-down sort map is stored as a JSON string.
 * The permission check combines a system property with a stored flag.
 */
package com.brirevan.osweichat.utils;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;

public class OSWeiChatShareTool {
    private static final String TAG = "osweichat_OSWeiChatShareTool";

    public static void saveMomentTime(Context context, long time) {
        OSSharedManager.getInstance().saveLong("momentCurTime", time);
    }

    public static long getMomentTime(Context context) {
        // When nothing has been saved, the default is the current time, so a first read returns
        // "now" rather than 0.
        return OSSharedManager.getInstance().getLong("momentCurTime", SystemDateUtil.getCurrentTime());
    }

    public static void saveMomentFirst(Context mContext, boolean isFirst) {
        OSSharedManager.getInstance().saveBoolean("momentIsFirst", isFirst);
    }

    public static boolean getMomentFirst(Context mContext) {
        // Defaults to true, so the moment view counts as first-time until saveMomentFirst(false)
        // is called.
        return OSSharedManager.getInstance().getBoolean("momentIsFirst", true);
    }

    public static void saveShowDialogPointState(Context mContext, boolean showPointState) {
        OSSharedManager.getInstance().saveBoolean("dialogPointState", showPointState);
    }

    public static boolean getShowDialogPointState(Context mContext) {
        // Defaults to false, so the dialog point is not shown until it is saved as true.
        return OSSharedManager.getInstance().getBoolean("dialogPointState", false);
    }

    public static void saveInitState(Context mContext, boolean initState) {
        OSSharedManager.getInstance().saveBoolean("initState", initState);
    }

    public static boolean getInitState(Context mContext) {
        return OSSharedManager.getInstance().getBoolean("initState", false);
    }

    public static long getSyncNewRecommendFriendTime(Context context) {
        // 0 when no sync has been recorded yet, so any real timestamp compares as later.
        return OSSharedManager.getInstance().getLong("syncNewRecommendFriendTime", 0);
    }

    public static void saveSyncNewRecommendFriendTime(Context context, long time) {
        OSSharedManager.getInstance().saveLong("syncNewRecommendFriendTime", time);
    }

    public static int conversationSwitchMode(Context context) {
        // Switch mode 1 is returned until updateConversationSwitchMode stores another value.
        return OSSharedManager.getInstance().getInt("currentSwitchType", 1);
    }

    public static void updateConversationSwitchMode(Context context, int switchType) {
        OSSharedManager.getInstance().saveInt("currentSwitchType", switchType);
    }

    private static final String PERSIST_SYS_CTA_PERMISSION = "persist.sys.cta.permission";
    private static final String SP_HAD_ALLOWED_PERMISSION = "sp_had_allowed_permission";

    /**
     * 判断聊天提示时是否需要进行去授权
     *
     * @return true :需要，false：不需要去授权
     */
    public static boolean isHelloNotAllowedPermission(Context context) {
        boolean isAllow = SystemProperties.getBoolean(PERSIST_SYS_CTA_PERMISSION, false);
        boolean hadAllowedPermission = OSSharedManager.getInstance().getBoolean(SP_HAD_ALLOWED_PERMISSION, false);
        // Authorization is needed only when both flags are false. For example, property false and
        // stored flag true gives false, so no authorization is requested.
        return !isAllow && !hadAllowedPermission;
    }

    public static long getTwoLevelLastPullTime(Context context) {
        // 0L when no pull time has been recorded.
        long lastpullTime = OSSharedManager.getInstance().getLong("two_level_last_pull_time", 0L);
        LogUtil.d(TAG, "getTwoLevelPullTime time = " + lastpullTime);
        return lastpullTime;
    }

    public static void saveTwoLevelLastPullTime(Context context, long pullTime) {
        LogUtil.d(TAG, "saveTwoLevelPullTime time = " + pullTime);
        OSSharedManager.getInstance().saveLong("two_level_last_pull_time", pullTime);
    }

    public static String getTwoLevelLastPullData(Context context) {
        // Returns the empty string when no data has been saved.
        String lastpulldata = OSSharedManager.getInstance().getString("two_level_last_data", "");
        LogUtil.d(TAG, "getTwoLevelLastPullData data = " + lastpulldata);
        return lastpulldata;
    }

    public static void saveTwoLevelLastPullData(Context context, String pullData) {
        LogUtil.d(TAG, "saveTwoLevelLastPullData data = " + pullData);
        OSSharedManager.getInstance().saveString("two_level_last_data", pullData);
    }

    public static boolean getHasShowPermissionDialog(Context context) {
        boolean hasShowDialog = OSSharedManager.getInstance().getBoolean("hasShowPermissionDialog", false);
        return hasShowDialog;
    }

    public static void saveHasShowPermissionDialog(Context context, boolean isShow) {
        OSSharedManager.getInstance().saveBoolean("hasShowPermissionDialog", isShow);
    }

    /**
     * 获得最后一次打开的时间
     */
    public static long getLastBirOpenTime() {
        long lastBirOpenTime = OSSharedManager.getInstance().getLong("lastBirOpenTime", 0L);
        LogUtil.d(TAG, "getLastBirOpenTime: lastBirOpenTime = [" + lastBirOpenTime + "]");
        return lastBirOpenTime;
    }

    /**
     * 保存最后一次打开的时间
     */
    public static void saveLastBirOpenTime(long lastBirOpenTime) {
        LogUtil.d(TAG, "saveLastBirOpenTime: lastBirOpenTime = [" + lastBirOpenTime + "]");
        OSSharedManager.getInstance().saveLong("lastBirOpenTime", lastBirOpenTime);
    }

    /**
     * 判断官方通知是否是第一次使用
     */
    public static boolean isFirstUseOfficialAnnouncement() {
        // Defaults to true. The matching save method below can only switch it to false.
        return OSSharedManager.getInstance().getBoolean("sp_first_use_official_announcement", true);
    }

    /**
     * 保存第一次使用官方通知的状态
     */
    public static void saveFirstUseOfficialAnnouncement() {
        // Always writes false, so once called, the first-use state stays off for this key.
        OSSharedManager.getInstance().saveBoolean("sp_first_use_official_announcement", false);
    }

    /**
     * 获取是否隐藏滑动引导页
     */
    public static boolean isHideSwapGuide() {
        return OSSharedManager.getInstance().getBoolean("sp_hide_swap_guide", false);
    }

    /**
     * 保存隐藏滑动引导页的状态
     */
    public static void saveHideSwapGuide() {
        // Always writes true. No method here writes false back.
        OSSharedManager.getInstance().saveBoolean("sp_hide_swap_guide", true);
    }

    public static HashMap<String, String> getPullDownItemSort() {
        try {
            String sortMap = OSSharedManager.getInstance().getString("sp_pull_down_item_sort", "");
            LogUtil.d(TAG, "getPullDownItemSort: sortMap = [" + sortMap + "]");
            // Parses into a raw HashMap, so the values are not checked to be Strings. Any parse
            // exception is caught below.
            return JSONUtil.fromJson(sortMap, HashMap.class);
        } catch (Exception e) {
            LogUtil.d(TAG, "getPullDownItemSort error:", e);
            // Callers must handle null, which is returned whenever reading or parsing throws.
            return null;
        }
    }

    public static void savePullDownItemSort(HashMap<String, String> sortMap) {
        // A null map is ignored and leaves the previously stored string unchanged.
        if (sortMap == null) {
            return;
        }

        String sortStr = JSONUtil.toJSON(sortMap);
        LogUtil.d(TAG, "savePullDownItemSort: sortStr = [" + sortStr + "]");
        OSSharedManager.getInstance().saveString("sp_pull_down_item_sort", sortStr);
    }

}

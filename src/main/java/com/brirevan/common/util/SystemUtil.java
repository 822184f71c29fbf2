/*
 * Static helpers that answer questions about the foreground activity, installed packages, the
 * app's version and the device kind, keeping some answers in static fields. Most "isIn..." checks
 * come in pairs: one form reads the top task itself through getRunningTaskInfos and
 * getTopActivityInfo, the other takes a ComponentName already read, so a caller can read the top
 * once and test it several ways. Chat-module class names are not written into the code; they are
 * looked up by short key in a map that callers fill with addWeiChatActivity, and a key never added
 * matches nothing. hasEnterFunTimeOut, setEnterFuncFlag and resetEnterFuncFlag share two static
 * fields and together gate repeated entry into a function.
 */
package com.brirevan.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemUtil {

    private static final String TAG = "SystemUtil";

    /**
     * Window in milliseconds, counted from the last call to hasEnterFunTimeOut that returned
     * false, during which a set enter flag keeps blocking.
     */
    private static final int    ENTER_FUNC_TIMEOUT  = 5000;

    /**
     * Set by setEnterFuncFlag; cleared by resetEnterFuncFlag or by hasEnterFunTimeOut when it lets
     * a call through.
     */
    private static boolean      hasEnterFunc        = false;

    /**
     * Time of the last call to hasEnterFunTimeOut that returned false; starting at 0 makes the
     * first call's delta huge, so it passes.
     */
    private static long         lastEnterFuncTime   = 0;

    /**
     * 0 means not loaded yet, so getVersionCode keeps retrying the lookup while it stays 0.
     */
    private static int          sVersionCode        = 0;

    /**
     * Cached, trimmed versionName; while null or empty, getVersionName reads the package info
     * again.
     */
    private static String       sVersionName;

    /**
     * Maps a short key such as "ChatActivity" to a full class name; filled only by
     * addWeiChatActivity, where the first value for a key wins.
     */
    private static ArrayMap<String,String> weichatActivityMap = new ArrayMap<>();

    /**
     * One-shot flags per function name; isForbidDealFunction removes a true entry when it reads
     * it.
     */
    private static ArrayMap<String,Boolean> notDealFunctionMap = new ArrayMap<>();

    /**
     * Cached device kind, one of the three constants below; UN_KNOW_DEVICE makes isGaotong ask
     * WatchModelUtil on first use.
     */
    private static int deviceBelongGaoTong = -1;

    private static final int SQRD_DEVICE = 0;
    private static final int GAOTONG_DEVICE = 1;
    private static final int UN_KNOW_DEVICE = -1;

    private static int SDK_INT = Build.VERSION.SDK_INT;

    /**
     * 获取顶部Activity相关信息
     *
     * @param context   应用上下文
     * @return 返回最顶部的Activity包名和类名,没有找到任务则返回null
     */
    public static ComponentName getTopActivityInfo(Context context) {
        // getRunningTaskInfos asks for at most one task, so index 0 is the most recent task.
        List<ActivityManager.RunningTaskInfo> taskInfoList = getRunningTaskInfos(context);
        if (CollectionUtil.isEmpty(taskInfoList)) {
            LogUtil.e(TAG, "getTopActivityInfo: taskInfoList is empty");
            return null;
        }
        // topActivity may be null; every two-argument check treats a null ComponentName as "not on
        // top".
        return taskInfoList.get(0).topActivity;
    }

    public static boolean isInLocationShareActivity(Context context) {
        ComponentName topActivityInfo = getTopActivityInfo(context);
        return isInLocationShareActivity(context,topActivityInfo);
    }

    public static boolean isInLocationShareActivity(Context context,ComponentName topActivityInfo) {
        if (topActivityInfo == null){
            return false;
        }
        boolean result = false;
        // If the key was never registered, className is "", which no real top class equals, so the
        // result stays false.
        String className = getActivityClassName("LocationShareActivity");
        // Both parts must match, so an activity with the same class name in another package does
        // not count.
        if(context.getPackageName().equals(topActivityInfo.getPackageName()) && className.equals(topActivityInfo.getClassName())) {
            result = true;
        }
        return result;
    }

    public static boolean isInChatActivity(Context context) {
        ComponentName topActivityInfo = getTopActivityInfo(context);
        return isInChatActivity(context, topActivityInfo);
    }

    public static boolean isInChatActivity(Context context, ComponentName topActivityInfo) {
        if (topActivityInfo == null){
            return false;
        }
        boolean result = false;
        // Same rule as the location-share check: unregistered key gives "" and never matches, and
        // the package must be this app's.
        String className = getActivityClassName("ChatActivity");
        if (context.getPackageName().equals(topActivityInfo.getPackageName()) && className.equals(topActivityInfo.getClassName())) {
            result = true;
        }
        return result;
    }

    public static boolean isInWeiChatMudelActivity(Context context) {
        ComponentName topActivityInfo = getTopActivityInfo(context);
        return isInWeiChatMudelActivity(context, topActivityInfo);
    }

    public static boolean isInWeiChatMudelActivity(Context context, ComponentName topActivityInfo) {
        if (topActivityInfo == null){
            return false;
        }
        boolean result = false;
        String topPkgName = topActivityInfo.getPackageName();
        String topClassName = topActivityInfo.getClassName();
        // Either a chat-module match or one of the fixed camera activities counts; the result is
        // logged with the top names.
        if(isInWeichatModule(context, topPkgName, topClassName) || isInCameraModule(topPkgName, topClassName)) {
            result = true;
        }
        LogUtil.i(TAG, "isInWeiChatModelActivity result:" + result + " topPkgName:" + topPkgName + " topClassName:" + topClassName);
        return result;
    }

    public static boolean isInSpecialActivity(Context context) {
        ComponentName topActivityInfo = getTopActivityInfo(context);
        return isInSpecialActivity(topActivityInfo);
    }

    public static boolean isInSpecialActivity(ComponentName topActivityInfo) {
        if (topActivityInfo == null){
            return false;
        }
        boolean result = false;
        String topPkgName = topActivityInfo.getPackageName();
        String topClassName = topActivityInfo.getClassName();
        // && binds tighter than ||, so this tests two package/class pairs; these names are fixed
        // and need no registration.
        if("com.android.dialer".equals(topPkgName) && "com.android.incallui.InCallActivity".equals(topClassName)
                || "com.brirevan.i3launcher".equals(topPkgName) && "com.brirevan.videochat.module.VideoChatMainActivity".equals(topClassName)) {
            result = true;
        }
        LogUtil.i(TAG, "isInSpecialActivity result:" + result + " topPkgName:" + topPkgName + " topClassName:" + topClassName);
        return result;
    }

    /**
     * 判断窗口顶部是否是指定的Activity
     * @param context
     * @param activity 指定的Activity
     * @return
     */
    public static boolean isActivityOnTop(Context context, Class activity) {
        ComponentName topActivityInfo = getTopActivityInfo(context);
        return isActivityOnTop(context, activity, topActivityInfo);
    }

    public static boolean isActivityOnTop(Context context, Class activity,ComponentName topActivityInfo) {
        if (topActivityInfo == null){
            return false;
        }
        boolean result = false;
        // getName gives the binary name, e.g. "a.b.Outer$Inner" for a nested class, which is the
        // form ComponentName holds.
        String className = activity.getName();
        if(context.getPackageName().equals(topActivityInfo.getPackageName()) && topActivityInfo.getClassName().equals(className)) {
            result = true;
        }
        return result;
    }

    public static boolean isFastDoubleClick() {
        return !ClickUtils.isNotFastClick();
    }

    public static boolean isFastDoubleShortClick() {
        return !ClickUtils.isNotFastClickShortTime();
    }

    /**
     * Returns true to block entry. Trace with the flag set after each pass: call at t=1000 passes
     * (delta from 0 is large), flag cleared, last=1000, false; caller sets the flag; call at
     * t=3000 gives delta 2000, blocked by the flag if 2000 is not below MIN_CLICK_DELAY_TIME; call
     * at t=7000 gives 6000 ≥ 5000, so it passes again.
     */
    public static boolean hasEnterFunTimeOut(){
        long now = System.currentTimeMillis();
        long deltTime = now - lastEnterFuncTime;
        // Only a positive delta counts as a too-quick repeat; a zero or negative delta falls
        // through, where a set flag still blocks because it is below the timeout.
        if( 0 < deltTime && deltTime < ClickUtils.MIN_CLICK_DELAY_TIME){
            return true;
        }
        if (hasEnterFunc && deltTime < ENTER_FUNC_TIMEOUT) {
            return true;
        }
        // Clearing here means a stale flag never blocks beyond the window, and a caller must set
        // it again after each allowed entry.
        resetEnterFuncFlag();
        lastEnterFuncTime = now;
        return false;
    }

    public static void setEnterFuncFlag() {
        hasEnterFunc = true;
    }

    public static void resetEnterFuncFlag() {
        hasEnterFunc = false;
    }

    /**
     * 功能描述: 检查app是否安装
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names answer false without asking PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // NameNotFoundException leaves packageInfo null, which is reported below as not
            // installed.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            LogUtil.d(TAG, "app uninstall: " + packageName);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前运行中的任务列表（只取最顶部的一个）
     * @param context   应用上下文
     * @return 任务列表，context为空时返回空列表
     */
    private static List<ActivityManager.RunningTaskInfo> getRunningTaskInfos(Context context) {
        // A null context or a null application context yields an empty list, which callers treat
        // as "no top activity".
        if (context == null) {
            return new ArrayList<>();
        }
        Context otherContext = context.getApplicationContext();
        if(otherContext == null) {
            return new ArrayList<>();
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Limit of 1 returns only the most recent task.
        return am.getRunningTasks(1);
    }

    /**
     * 获取当前运行中的进程列表
     * @param context   应用上下文
     * @return 进程列表，context为空时返回空列表
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        Context otherContext = context.getApplicationContext();
        if(otherContext == null) {
            return new ArrayList<>();
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }

    /**
     * 判断窗口顶部是否是微聊模块的Activity
     * @param context
     * @param topPkgName Top Package Name
     * @param topClassName Top Class Name
     * @return 是否是微聊模块的Activity
     */
    private static boolean isInWeichatModule(Context context,String topPkgName,String topClassName){
        // Every name resolves through getActivityClassName, so keys never registered become "" and
        // cannot match a real top class.
        boolean result = false;
        String className_PlayVideoActivity = getActivityClassName("PlayVideoActivity");
        String className_ChangeVoiceActivity = getActivityClassName("ChangeVoiceActivity");
        String className_EmojiLibActivity = getActivityClassName("EmojiLibActivity");
        String className_SendRedEnvelopeActivity = getActivityClassName("SendRedEnvelopeActivity");
        String className_RedEnvelopeActivity = getActivityClassName("RedEnvelopeActivity");
        String className_RedEnvelopePocketMoneyActivity = getActivityClassName("RedEnvelopePocketMoneyActivity");
        String className_PhotoPreviewActivity = getActivityClassName("PhotoPreviewActivity");
        String className_ClassOwnerVoteActivity = getActivityClassName("ClassOwnerVoteActivity");
        String className_EmojiSourceActivity = getActivityClassName("EmojiSourceActivity");
        String className_ClassActivitiesActivity = getActivityClassName("ClassActivitiesActivity");
        String className_AddNoticeActivity = getActivityClassName("AddNoticeActivity");
        String className_SendLocationActivity = getActivityClassName("SendLocationActivity");
        String className_ReportActivity = getActivityClassName("ReportActivity");
        String className_ScrollPictureActivity = getActivityClassName("ScrollPictureActivity");
        String className_DynamicVisualActivity = getActivityClassName("DynamicVisualActivity");
        String className_PlayLivePhotoActivity = getActivityClassName("PlayLivePhotoActivity");
        String className_NormalEmojiActivity = getActivityClassName("NormalEmojiActivity");
        String className_EmojiDetailActivity = getActivityClassName("EmojiDetailActivity");
        String className_EmojiStoreActivity = getActivityClassName("EmojiStoreActivity");
        String className_RabbitEmojiActivity = getActivityClassName("RabbitEmojiActivity");
        String className_EmoticonsActivity = getActivityClassName("EmoticonsActivity");
        String className_BigFaceEmojiActivity = getActivityClassName("BigFaceEmojiActivity");
        String className_ShareToChatActivity = getActivityClassName("ShareToChatActivity");
        String className_LocationShareActivity = getActivityClassName("LocationShareActivity");
        String className_CameraEmoticonActivity = getActivityClassName("CameraEmoticonActivity");
        String className_AudioFileActivity = getActivityClassName("AudioFileActivity");

        // only the first group requires the top package to be this app; the rest match by class name alone
        if((context.getPackageName().equals(topPkgName)
                && (className_PlayVideoActivity.equals(topClassName)
                    || className_ChangeVoiceActivity.equals(topClassName)
                    || className_EmojiLibActivity.equals(topClassName)
                    || className_EmojiSourceActivity.equals(topClassName)
                    || className_PhotoPreviewActivity.equals(topClassName)
                    || className_ClassOwnerVoteActivity.equals(topClassName)
                    || className_SendRedEnvelopeActivity.equals(topClassName)
                    || className_RedEnvelopeActivity.equals(topClassName)
                    || className_RedEnvelopePocketMoneyActivity.equals(topClassName)
                    || className_AddNoticeActivity.equals(topClassName)
                    || className_ClassActivitiesActivity.equals(topClassName)
                    || className_SendLocationActivity.equals(topClassName)))
                || className_ReportActivity.equals(topClassName)
                || className_ScrollPictureActivity.equals(topClassName)
                || className_NormalEmojiActivity.equals(topClassName)
                || className_EmojiDetailActivity.equals(topClassName)
                || className_EmojiStoreActivity.equals(topClassName)
                || className_RabbitEmojiActivity.equals(topClassName)
                || className_EmoticonsActivity.equals(topClassName)
                || className_BigFaceEmojiActivity.equals(topClassName)
                || className_DynamicVisualActivity.equals(topClassName)
                || className_ShareToChatActivity.equals(topClassName)
                || className_LocationShareActivity.equals(topClassName)
                || className_PlayLivePhotoActivity.equals(topClassName)
                || className_AudioFileActivity.equals(topClassName)
                || className_CameraEmoticonActivity.equals(topClassName)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns "" instead of null so callers can call equals on the result directly.
     */
    private static String getActivityClassName(String keyName) {
        String result;
        result = weichatActivityMap.get(keyName);
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    private static boolean isInCameraModule(String pkgName, String className) {
        boolean result = false;
        // The same four class names are accepted under either of the two packages.
        if (("com.brirevan.camera.app".equals(pkgName) || "com.brirevan.i3launcher".equals(pkgName)) &&
                ("com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity".equals(className)
                        || "com.brirevan.camera.app.module.album.view.AlbumActivity".equals(className)
                        || "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity".equals(className)
                        || "com.brirevan.camera.app.module.emoticon.EmoticonMainActivity".equals(className))
                ){
            result = true;
        }

        return result;
    }

    /**
     * The first registration for a key wins; later calls with the same key are ignored, so a class
     * name cannot be replaced once set.
     */
    public static void addWeiChatActivity(String keyName, String activityClass) {
        if (weichatActivityMap.containsKey(keyName)) {
            return;
        }
        weichatActivityMap.put(keyName,activityClass);
    }

    /**
     * Unlike isActivityOnTop, the class is given as a raw name string compared against the top
     * class, still within this app's package.
     */
    public static boolean isInRecommendFriendsActivity(Context context,String activityName) {
        boolean result = false;
        List<ActivityManager.RunningTaskInfo> taskInfoList = getRunningTaskInfos(context);
        if (CollectionUtil.isEmpty(taskInfoList)) {
            LogUtil.e(TAG, "isInRecommendFriendsActivity: current task info list is error. taskInfoList: " + taskInfoList);
            return false;
        }
        ComponentName topActivityInfo = taskInfoList.get(0).topActivity;
        if (topActivityInfo == null){
            return false;
        }
        LogUtil.d(TAG, "topActivityInfo:" + topActivityInfo);
        if(context.getPackageName().equals(topActivityInfo.getPackageName()) && activityName.equals(topActivityInfo.getClassName())) {
            result = true;
        }
        return result;
    }

    public static void setForbidDealFunction(String funcName, boolean isForbid) {
        // A stored false also reads as "not forbidden" and stays in the map until overwritten.
        notDealFunctionMap.put(funcName, isForbid);
    }

    public static boolean isForbidDealFunction(String funcName) {
        // Consume-once read: after setForbidDealFunction("x", true), the first call returns true
        // and removes the entry, so the next returns false until set again.
        Boolean forbidViewOtherServer = notDealFunctionMap.get(funcName);
        if (forbidViewOtherServer == null){
            return false;
        }
        if(forbidViewOtherServer){
            notDealFunctionMap.remove(funcName);
        }
        return forbidViewOtherServer;
    }

    public static boolean isGaotong() {
        // Detection runs only while the kind is unknown; setDeviceBelongGaoTong can set it
        // directly and then no detection happens.
        if (deviceBelongGaoTong == UN_KNOW_DEVICE) {
            setDeviceBelongGaoTong(WatchModelUtil.isGaoTongDevice());
        }
        return deviceBelongGaoTong == GAOTONG_DEVICE;
    }

    public static void setDeviceBelongGaoTong(boolean isGaotong) {
        LogUtil.d(TAG, "setDeviceBelongGaoTong ：" + isGaotong);
        // Maps the flag onto one of the two known kinds, so after any call the unknown state is
        // never seen again.
        deviceBelongGaoTong = isGaotong ? GAOTONG_DEVICE : SQRD_DEVICE;
    }

    /**
     * @param context
     * @return int
     * @description get APP version code
     */
    public static int getAppVersionCode(Context context) {
        // -1 is returned when the lookup fails; unlike getVersionCode, nothing is cached.
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersionCode()#error = " + e);
        }
        LogUtil.d(TAG, "version code = " + version);
        return version;
    }

    public static boolean isHighMachine() {
        return !isLowMachine();
    }
    /**
     * @description get machine whether is low
     * @return boolean
     */
    public static boolean isLowMachine() {
        return FuncUtil.isLowMachine();
    }

    /**
     * 功能描述:获取版本信息
     */
    public static String getVersionName(Context context) {
        // Served from cache once a non-empty name has been stored.
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = pInfo.versionName;
            //format versionName
            int dotIndex = sVersionName.lastIndexOf(".");
            sVersionName = sVersionName.substring(0, dotIndex);
        } catch (Exception e) {
            LogUtil.e(TAG, "getVersionName error : ", e);
        }
        return sVersionName;
    }

    /**
     * 功能描述:获取版本信息
     */
    public static String getVersionCode(Context context) {
        // A real versionCode of 0 is never cached, and a failed lookup returns "0".
        if (sVersionCode == 0) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sVersionCode = pInfo.versionCode;
            } catch (Exception e) {
                LogUtil.e(TAG, "getVersionCode error : ", e);
            }
        }
        return String.valueOf(sVersionCode);
    }
}

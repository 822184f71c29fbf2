/*
 * Times app startup in two phases on the monotonic elapsedRealtime clock. The setup phase runs
 * from startApplicationTime to endApplicationTime; the first-screen phase runs from
 * startFirstScreenTime to firstScreenShow. firstScreenShow logs both, adds them, reports the sum
 * through uploadAppStartEvent and sets isEndStartUp, after which the end and check methods return
 * early. If five seconds pass with no first screen, checkAppIfActivityStart closes startup instead
 * and reports a show time of zero. A separate name-keyed map times other steps regardless of that
 * flag.
 */
package com.brirevan.common.util;

import android.os.SystemClock;
import android.util.Log;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

public class StartupManage {

    private static final String TAG = "StartupManage";

    private static long applicationStartTime;
    private static long applicationCreateCostTime;
    /**
     * Holds the start timestamp until endFirstScreenTime, then the elapsed duration; zero means
     * not started.
     */
    private static long firstScreenTime;
    private static boolean firstStartup = false; // 是否第一次启动应用
    /**
     * Milliseconds, matching elapsedRealtime.
     */
    private static long FIVE_SECOND = 5 * 1000;

    /**
     * Public and writable. Once true, endApplicationTime, firstScreenShow, checkAppIfActivityStart
     * and the private steps do nothing.
     */
    public static boolean isEndStartUp = false;

    /**
     * Keyed by step name; an entry lives from the start to the end of that step. A plain HashMap
     * with no locking.
     */
    private static HashMap<String, Long> methodStartUpTime = new HashMap<>();

    public static boolean isFirstStartup() {
        return firstStartup;
    }

    public static void setFirstStartup(boolean firstStartup) {
        StartupManage.firstStartup = firstStartup;
    }

    public static void startApplicationTime() {
        applicationStartTime = SystemClock.elapsedRealtime();
    }

    public static void endApplicationTime() {
        if (isEndStartUp) {
            return;
        }
        applicationCreateCostTime = (SystemClock.elapsedRealtime() - applicationStartTime);
        Log.i(TAG, "应用基础初始化时间 : " + applicationCreateCostTime + " ms");
    }

    public static void startFirstScreenTime() {
        // Only the first call sets the start; later calls keep it until the duration replaces it.
        if (firstScreenTime != 0) {
            return;
        }
        firstScreenTime = SystemClock.elapsedRealtime();
    }

    public static void startMethodStartupTime(String name) {
        // A running timer for the same name is not restarted, so the earliest start wins.
        if (methodStartUpTime.containsKey(name)) {
            return;
        }

        methodStartUpTime.put(name, SystemClock.elapsedRealtime());
    }

    public static void endMethodStartupTime(String name) {
        Long methodSTime = methodStartUpTime.get(name);
        // An end without a matching start is ignored; removing the entry afterwards lets the same
        // name be timed again.
        if (methodSTime == null) {
            return;
        }
        Log.i(TAG, name + " 时间 : " + (SystemClock.elapsedRealtime() - methodSTime) + " ms");

        methodStartUpTime.remove(name);
    }

    private static void endFirstScreenTime() {
        if (isEndStartUp) {
            return;
        }
        // Turns the start timestamp into a duration in place: a start of 5000 and a current time
        // of 5800 leave 800.
        firstScreenTime = (SystemClock.elapsedRealtime() - firstScreenTime);
        Log.i(TAG, "首屏渲染初始化时间 : " + firstScreenTime + " ms");
    }

    private static void printCountTime(String startPageName) {
        if (isEndStartUp) {
            return;
        }
        // For example, 1200 ms of setup plus 800 ms of first screen report 2000.
        long appShowTime = applicationCreateCostTime + firstScreenTime;
        Log.i(TAG, "应用总初始化时间 : " + (appShowTime) + " ms");
        uploadAppStartEvent(applicationCreateCostTime, appShowTime, startPageName);

        // Cleared after reporting; setting isEndStartUp next blocks any further end or report.
        applicationCreateCostTime = 0;
        firstScreenTime = 0;

        isEndStartUp = true;
    }

    public static void firstScreenShow(String startPageName) {
        if (isEndStartUp) {
            return;
        }
        endFirstScreenTime();
        printCountTime(startPageName);
        StartupManage.setFirstStartup(false);
    }

    // 检查是否有activity已经启动
    public static void checkAppIfActivityStart() {
        if (isEndStartUp) {
            return;
        }
        // Measured from startApplicationTime. If that was never called the start is zero, and the
        // difference is the time since boot.
        if (SystemClock.elapsedRealtime() - applicationStartTime > FIVE_SECOND) {
            isEndStartUp = true;
            StartupManage.setFirstStartup(false);
            // Reports the setup time with show time 0 and an empty page name, marking that no
            // first screen was measured.
            uploadAppStartEvent(applicationCreateCostTime, 0, "");
        }

    }

    /**
     * 微聊应用启动大数据
     *
     * @param appCreateTime   应用基础初始化时间
     * @param appShowTime     应用总初始化,基础初始化时间和FirstScreenTime总时间
     * @param startPageName   启动Activity的名字
     */
    public static void uploadAppStartEvent(long appCreateTime, long appShowTime, String startPageName){
        LogUtil.d(TAG, "uploadAppStartEvent: appCreateTime = [" + appCreateTime + "]," +
                " appShowTime = [" + appShowTime+ "], startPageName = [" + startPageName + "]");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appCreateTime", String.valueOf(appCreateTime));
        hashMap.put("startPageName", String.valueOf(startPageName));
        hashMap.put("appShowTime", String.valueOf(appShowTime));
        // Every value is sent as a string; String.valueOf turns a null page name into "null".
        hashMap.put("clientVersion", SystemUtil.getVersionCode(ContextUtils.getContext()));
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_app_start", hashMap);
    }
}
